package ec.net.prokontik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;

import ec.net.prokontik.offline.activity.ArtikliActivityOffline;
import ec.net.prokontik.offline.activity.GrupeActivityOffline;
import ec.net.prokontik.offline.activity.IzvjestajActivityOffline;
import ec.net.prokontik.offline.activity.IzvjestajIOSOffline;
import ec.net.prokontik.offline.activity.LagerActivityOffline;
import ec.net.prokontik.offline.activity.MainActivityOffline;
import ec.net.prokontik.offline.activity.PartneriActivityOffline;
import ec.net.prokontik.offline.activity.RezervacijeActivityOffline;
import ec.net.prokontik.online.models.City;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article and partner jobs on the offline screens, after a full sync through the online launcher. */
public class ArticlesPartnersOfflineTest extends AppTestBase {

    /** Types a code into a search box and presses the keyboard's action key. */
    private static void search(Activity activity, int id, String text) {
        AutoCompleteTextView box = activity.findViewById(id);
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Taps a suggestion of an autocomplete box, as its drop-down would. */
    private static void pick(AutoCompleteTextView box, int position) {
        ListView list = new ListView(box.getContext());
        list.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(list, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses the entry with the given name in a group spinner. */
    private static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().trim().equals(name)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no group " + name);
    }

    @Test
    public void articlesSearchQuantitiesStockInWarehousesGroupsAndReservations() {
        MainActivityOffline main = syncedOffline("amra", "admin123");
        click(main, R.id.btnArtikli);
        ArtikliActivityOffline art = next(ArtikliActivityOffline.class);
        AutoCompleteTextView box = art.findViewById(R.id.acArtikli);

        // Only-in-stock filter: the service 1012 has no stock in warehouse 1.
        ((CheckBox) art.findViewById(R.id.chArtikli)).setChecked(true);
        waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() == 11);
        ((CheckBox) art.findViewById(R.id.chArtikli)).setChecked(false);
        assertEquals(12, box.getAdapter().getCount());

        // Search by name, two terms joined by "..": both terms find their article.
        box.setText("JOGURT..TRAVNICKI");
        assertEquals(2, box.getAdapter().getCount());

        // Search by barcode (a second barcode of 1001), then by code: stock, free, reserved.
        search(art, R.id.acArtikli, "3870001000024");
        waitFor(() -> text(art, R.id.artToString).equals("Mlijeko 2,8% 1L"));
        assertTrue(text(art, R.id.artDetail).endsWith("Na stanju: 240,00\nSlobodno: 236,00\nRezervisano: 4,00"));
        search(art, R.id.acArtikli, "1008");
        waitFor(() -> text(art, R.id.artToString).equals("Mineralna voda 1,5L"));
        assertTrue(text(art, R.id.artDetail).contains("Na stanju: 600,00"));

        // Stock in all warehouses: 1008 is held in warehouses 1 and 2, then the detail.
        click(art, R.id.btnSviMagacini);
        AlertDialog all = dialog();
        assertEquals(2, ((ListView) all.findViewById(R.id.listSimpleItem)).getAdapter().getCount());
        all.findViewById(R.id.btnDetaljno).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) dialog().findViewById(R.id.listArtMag)).getAdapter().getCount());

        // Group filter: "Pića" holds the two juices and the two waters.
        click(art, R.id.btnGrupeArt);
        AlertDialog groups = dialog();
        choose(groups.findViewById(R.id.spnDlgGrupe), "Pića");
        ListView inGroup = groups.findViewById(R.id.listArtGrup);
        waitFor(() -> inGroup.getAdapter() != null && inGroup.getAdapter().getCount() == 4);
        groups.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(art, R.id.txtGrupeArt).startsWith("Pića -> "));

        // Reservations of 1001: the reserved order 3 holds 4 pieces.
        search(art, R.id.acArtikli, "1001");
        waitFor(() -> text(art, R.id.artToString).startsWith("Mlijeko"));
        click(art, R.id.btnRezer);
        CountDownLatch slowRead = holdTasks();
        RezervacijeActivityOffline rez = next(RezervacijeActivityOffline.class);
        assertEquals(-1, count(rez, R.id.listRez)); // the screen is up while the read still waits
        slowRead.countDown();
        waitFor(() -> count(rez, R.id.listRez) == 1);
    }

    @Test
    public void stockListSearchGroupsAndReset() {
        MainActivityOffline main = syncedOffline("amra", "admin123");
        // The article type the online home stores on its first warehouse load; statics left by
        // earlier tests in this JVM can make it skip that load.
        main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("TipArtikla", "4").commit();
        click(main, R.id.btnLager);
        LagerActivityOffline lager = next(LagerActivityOffline.class);
        waitFor(() -> count(lager, R.id.listViewLager) == 11);

        type(lager, R.id.acLager, "NARANDZA");
        assertEquals(1, count(lager, R.id.listViewLager));

        click(lager, R.id.btnGrupeArtLager);
        choose(dialog().findViewById(R.id.spnDlgGrupe), "Kućna hemija");
        waitFor(() -> count(lager, R.id.listViewLager) == 2);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(lager, R.id.txtGrupeArtLager).startsWith("Kućna hemija -> "));

        click(lager, R.id.btnLagerDel);
        waitFor(() -> count(lager, R.id.listViewLager) == 11);
        // The label reads "Sve grupe", then the spinners' own "SVE -> SVE -> SVE" once they settle.
        assertTrue(text(lager, R.id.txtGrupeArtLager).toUpperCase().startsWith("SVE"));
    }

    /** Nothing starts the group chooser; opened by its intent it cascades and keeps the choice. */
    @Test
    public void groupChooserKeepsTheChosenGroups() {
        syncedOffline("emir", "komerc123");
        GrupeActivityOffline chooser = Robolectric.buildActivity(GrupeActivityOffline.class).setup().get();
        choose(chooser.findViewById(R.id.spnDlgGrupe), "Prehrana");
        choose(chooser.findViewById(R.id.spnDlgPodgrupa), "Mliječni proizvodi");
        choose(chooser.findViewById(R.id.spnDlgPpodgrupa), "Sirevi");
        assertEquals(1, GrupeActivityOffline.getGrupaID());
        assertEquals(4, GrupeActivityOffline.getPodGrupaID());
        assertEquals(10, GrupeActivityOffline.getPodPodgrupaID());
    }

    @Test
    public void partnersSearchCityLedgerAndOpenItems() {
        MainActivityOffline main = syncedOffline("amra", "admin123");
        click(main, R.id.btnPartneri);
        PartneriActivityOffline partneri = next(PartneriActivityOffline.class);
        waitFor(() -> count(partneri, R.id.listViewPartneri) == 7);

        type(partneri, R.id.acPartneri, "Merkator");
        assertEquals(2, count(partneri, R.id.listViewPartneri));
        click(partneri, R.id.btnDel);

        // City filter (the city list comes from the server).
        AutoCompleteTextView city = partneri.findViewById(R.id.searchCityPartnerOff);
        int tuzla = -1;
        for (int i = 0; i < city.getAdapter().getCount(); i++) {
            if (((City) city.getAdapter().getItem(i)).getName().equals("Tuzla")) {
                tuzla = i;
            }
        }
        pick(city, tuzla);
        waitFor(() -> count(partneri, R.id.listViewPartneri) == 1);

        // Ledger card of Bingo: 450 owed, nothing paid.
        ListView list = partneri.findViewById(R.id.listViewPartneri);
        shadowOf(list).performItemClick(0);
        confirm();
        TextView[] saldo = new TextView[1];
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.findViewById(R.id.txtSaldoUkupno) != null) {
                    saldo[0] = shown.findViewById(R.id.txtSaldoUkupno);
                }
            }
            return saldo[0] != null;
        });
        assertEquals("450,00", saldo[0].getText().toString());

        // Open items of Bingo.
        shadowOf(list).performItemClick(0);
        ((RadioButton) dialog().findViewById(R.id.btnRadIos)).setChecked(true);
        confirm();
        IzvjestajIOSOffline ios = next(IzvjestajIOSOffline.class);
        waitFor(() -> count(ios, R.id.lstViewIOS) == 1);
        assertEquals("450,00 KM\n450,00 KM\n450,00 KM", text(ios, R.id.txtSumaIOS));
        // The filter lists only this partner, whose items are all the screen shows.
        pick(ios.findViewById(R.id.acPartnerIos), 0);
        assertEquals("450,00 KM\n450,00 KM\n450,00 KM", text(ios, R.id.txtSumaIOS));
    }

    @Test
    public void debtsReportByDateWithPartnerFilter() {
        MainActivityOffline main = syncedOffline("amra", "admin123");
        shadowOf(main).clickMenuItem(R.id.partner_izvjestaj);
        IzvjestajActivityOffline rep = next(IzvjestajActivityOffline.class);
        LocalDate day = LocalDate.now().minusDays(20);
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog())
                .updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        confirm();
        // Twenty days ago Merkator 1300 and Neretva 300 owed; Bingo's 450 was not yet 30 days overdue.
        waitFor(() -> count(rep, R.id.listaDuznika) == 2);
        assertTrue(text(rep, R.id.txtLabRep).startsWith("Na dan: " + day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
        assertTrue(text(rep, R.id.txtSuma).startsWith("1,600.00 KM\n"));
        AutoCompleteTextView partner = rep.findViewById(R.id.acDugovanje);
        pick(partner, 0);
        assertEquals(1, count(rep, R.id.listaDuznika));
        assertTrue(text(rep, R.id.txtSuma).startsWith("1,300.00 KM\n"));
    }
}
