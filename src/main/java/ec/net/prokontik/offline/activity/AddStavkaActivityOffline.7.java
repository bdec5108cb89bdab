/*
 * Wires the buttons of the screen where items are added to one document: the best-seller and
 * favorite pickers, booking the document, saving its note and returning to MainActivityOffline,
 * and picking or resetting the article group filter. initBtns() must run only after
 * najprodavanijiArtikli, favoritesArtikli, dtID, the dialog builders, the spinners, prDialog and
 * handler are set, because it reads some of them at once and the rest inside the listeners.
 * Booking runs on a worker thread: it checks the document's rights, reads the partner's JIB from
 * the server or from the local db, stores the note through AddNapomena, may ask
 * CheckPartnerZabranaIzdavanjaAsync, and then runs Proknjizavanje. All dialog and toast changes
 * are posted back through handler. Throughout, isOnline() together with the online field decides
 * between the server DAOs and the local DBHelper.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.util.ToastUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Activity that holds the entry state for one document, identified by vID, plus the listeners that
 * act on it. Every listener set up in initBtns() reads the fields below when it fires, so those
 * fields must stay filled for as long as the screen is open.
 */
public class AddStavkaActivityOffline extends Activity {

    private AutoCompleteTextView acStavka;
    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
    private Button btnGrupe, btnResetGrupe, btnSnimi;
    private Button btnNajprodavanijiFirma, btnFavoritesAddStavka;
    private Button btnProknjizi;
    /**
     * favoritesArtikli and najprodavanijiArtikli feed the two picker dialogs, and their sizes
     * decide whether the picker buttons are enabled.
     */
    private ArrayList<Artikl> favoritesArtikli;
    private ArrayList<Artikl> najprodavanijiArtikli;
    /**
     * arttikli is the full article list that btnResetGrupe copies back into the autocomplete field
     * when chArtikliOver is unchecked.
     */
    private ArrayList<Artikl> arttikli;
    private AlertDialog.Builder grupeDialog, najprodavanijiDialog, favoritesDialog;
    private TextView txtGrupe;
    private ProgressDialog prDialog;
    private EditText edTxtNapomena;
    /**
     * vID is the document ID passed to every note writer. radnikID and komID are only forwarded to
     * MainActivityOffline. parID picks the partner whose JIB is looked up before booking.
     */
    private int vID, radnikID, parID;
    /**
     * dtID is compared as a string with "52222" and "30220". Those two values disable the note
     * save button, and they also let booking skip the isKartice rights check.
     */
    private String dtID;
    /**
     * Every dialog, progress and toast change made from the worker threads below is posted through
     * this handler instead of being done on the worker itself.
     */
    private Handler handler;
    private MojAdapter mojAdapter;
    /**
     * When chArtikliOver is checked, the group reset restores artikliOver instead of arttikli.
     */
    private CheckBox chArtikliOver;
    private ArrayList<Artikl> artikliOver;
    /**
     * Local database. It is used for the JIB lookup and for note saving whenever the offline
     * branch is taken.
     */
    private DBHelper db;
    /**
     * These fields are static, so the last chosen group, subgroup and sub-subgroup positions are
     * shared by every instance of this activity in the process. They survive leaving and reopening
     * the screen. btnGrupe restores them and btnResetGrupe sets them back to zero.
     */
    private static int spnGrupePos, spnPodgrupePos, spnPodPodgrupePos;
    /**
     * The server DAOs are used only when isOnline() is true and this field equals "ONLINE". Any
     * other value sends the same calls to db.
     */
    private String online;
    private int komID;

    /**
     * Items already on the document. Booking is refused with a warning dialog when this list is
     * empty.
     */
    private List<Artikl> listaStavkiObj;

    /**
     * Looks up each button and attaches its listener. It reads the picker lists and dtID
     * immediately, so those must be loaded before this is called.
     */
    private void initBtns() {

        // DUGME ZA OTVARANJE DIJALOGA ZA NEJPRODAVANIJI ARTIKLI U FIRMI
        btnNajprodavanijiFirma = (Button) findViewById(R.id.btnNajprodavanijiFirma);
        // size() is called here, so both lists must be non-null. For example, being online with
        // zero best-sellers still disables the button, and so does being offline with any number
        // of them.
        if (!isOnline() || najprodavanijiArtikli.size() == 0) {
            btnNajprodavanijiFirma.setEnabled(false);
            btnNajprodavanijiFirma.setFocusable(false);
        }

        btnNajprodavanijiFirma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is created from the shared builder on each click. The window asks
                // for the soft keyboard to be visible as soon as the dialog opens.
                AlertDialog dialog = najprodavanijiDialog.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        });

        // DUGME ZA OTVARANJE DIJALOGA ZA FAVORITE
        btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesAddStavka);
        // Uses the same rule as the best-seller button, but this button is only disabled; it is
        // not made unfocusable.
        if (!isOnline() || favoritesArtikli.size() == 0) {

            btnFavoritesAddStavka.setEnabled(false);
        }


        btnFavoritesAddStavka.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog dialog = favoritesDialog.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();


            }
        });


        // DUGME ZA KNJIZENJE DOK
        btnProknjizi = (Button) findViewById(R.id.btnZakljuciDok);
        btnProknjizi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // First confirmation step. Answering DA starts the checks below, and answering NE
                // only closes the dialog.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                alertDialog.setTitle("POTVRDA").setMessage("PROKNJIŽI DOKUMENT?");
                alertDialog.setPositiveButton("DA", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        // Only a document with at least one item goes on to the worker thread. An
                        // empty one gets the warning dialog in the else branch and no thread is
                        // started.
                        if (listaStavkiObj.size() > 0) {
                            AddStavkaActivityOffline.this.prDialog.show();

                            // The JIB lookup and the blocking get() calls on the tasks run here,
                            // off the click handler's thread. For that reason every UI step inside
                            // is posted through handler.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // Rights check: when the selected document type has isKartice
                                    // set, booking is refused unless dtID is "52222" or "30220".
                                    // For example, with isKartice true and any other dtID, the
                                    // code shows the refusal toast and no JIB lookup happens.
                                    try {

                                        // KONTROLISANJE OVOG USLOVA ZA SVE VRSTE DOKUMENATA - DA LI NEKO IMA PRAVO NA KNJIZENJE
                                        if (MainActivityOffline.getSelectedDok().isKartice()
                                                && (!dtID.equals("52222") && !dtID.equals("30220"))) {
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {

                                                    // The progress dialog is closed first, and then a
                                                    // custom-layout toast naming the document type is
                                                    // shown centered for a long duration.
                                                    AddStavkaActivityOffline.this.prDialog.dismiss();
                                                    String naziv = MainActivityOffline.getSelectedDok().getNaziv();
                                                    LayoutInflater inflater = getLayoutInflater();
                                                    View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
                                                    TextView text = (TextView) layout.findViewById(R.id.text);
                                                    text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());

                                                    Toast toast = new Toast(getApplicationContext());
                                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                    toast.setDuration(Toast.LENGTH_LONG);
                                                    toast.setView(layout);
                                                    toast.show();
                                                }
                                            });
                                        } else {
                                            // KONTROLISANJE DA PARTNER MORA IMATI JIB!!!
                                            String jib = null;

                                            // The JIB is read from the server by parID when
                                            // online, otherwise from the local db. A null result
                                            // throws NullPointerException at length(), and that
                                            // exception ends in the server-error toast caught
                                            // below.
                                            if (isOnline() && online.equals("ONLINE"))
                                                jib = PartnerDAO.getJib(parID);
                                            else
                                                jib = PartnerDAO.getJibOff(db, parID);

                                            // A JIB of 10 characters or fewer counts as missing. A
                                            // 13-character JIB passes to the else branch, while a
                                            // 10-character one comes here.
                                            if (jib.length() <= 10) {
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        AlertDialog.Builder confDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                                                        // The dialog is not cancelable, so the user must
                                                        // pick ODUSTANI or NASTAVI.
                                                        confDialog.setCancelable(false);
                                                        confDialog.setTitle("UPOZORENJE").setIcon(R.drawable.alert).setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?").setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                // ODUSTANI closes both the progress dialog and this
                                                                // dialog, and nothing is booked.
                                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                                dialog.dismiss();
                                                            }
                                                        }).setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The progress dialog is shown again, because the
                                                                // user reached this point after choosing to continue
                                                                // without a JIB.
                                                                handler.post(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        AddStavkaActivityOffline.this.prDialog.show();
                                                                    }
                                                                });
                                                                // An empty note is still passed to AddNapomena, as
                                                                // an empty string with vID. A non-empty note is
                                                                // passed as typed. get() waits for the task, so the
                                                                // note is stored before booking starts.
                                                                String n = edTxtNapomena.getText().toString();
                                                                if (n == null || n.equals("")) {
                                                                    AddNapomena a = new AddNapomena();
                                                                    try {
                                                                        a.execute("", vID + "").get();
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {

                                                                    AddNapomena b = new AddNapomena();
                                                                    try {
                                                                        b.execute(edTxtNapomena.getText().toString(), vID + "").get();
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }


                                                                // Booking runs only after the note task has
                                                                // finished, and get() waits for it as well.
                                                                Proknjizavanje p = new Proknjizavanje();
                                                                try {
                                                                    p.execute().get();
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } catch (ExecutionException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        confDialog.show();
                                                    }
                                                });

                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(AddStavkaActivityOffline.this, "KUPAC NEMA JIB. DOKUMENT SE NE MOŽE KNJIŽITI", Toast.LENGTH_LONG).show();
                                                        AddStavkaActivityOffline.this.prDialog.dismiss();
                                                    }
                                                });
                                            } else {
                                                // Branch for a partner with a valid JIB: the
                                                // progress dialog is shown, then the note is stored,
                                                // then booking follows.
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        AddStavkaActivityOffline.this.prDialog.show();
                                                    }
                                                });
                                                // Same note handling as in the NASTAVI path: the
                                                // text, or an empty string, goes to AddNapomena
                                                // together with vID, and get() waits for it.
                                                String n = edTxtNapomena.getText().toString();
                                                if (n == null || n.equals("")) {
                                                    AddNapomena a = new AddNapomena();
                                                    try {
                                                        a.execute("", vID + "").get();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {

                                                    AddNapomena b = new AddNapomena();
                                                    // This get() has no local catch.
                                                    // InterruptedException and ExecutionException from
                                                    // it are handled by the outer catch blocks of the
                                                    // worker's try.
                                                    b.execute(edTxtNapomena.getText().toString(), vID + "").get();
                                                }


                                                // The partner used for the ban check comes from the
                                                // App singleton's selection, not from parID.
                                                Partner selectedPartner = App.getInstance().getSelectedPartner();

                                                if (isOnline() && online.equals("ONLINE")) {

                                                    // Online only: an anonymous subclass receives the
                                                    // check result. The string "OK" lets booking
                                                    // proceed. Any other string closes the progress
                                                    // dialog and is shown as the text of an error toast.
                                                    CheckPartnerZabranaIzdavanjaAsync asyncTask = new CheckPartnerZabranaIzdavanjaAsync() {
                                                        @Override
                                                        public void onResponseReceived(Object result) {
                                                            String resultJavaBooleanString = (String) result;
                                                            if (!"OK".equals(resultJavaBooleanString)) {
                                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                                Toast toast = ToastUtil.createErrorToast(AddStavkaActivityOffline.this, resultJavaBooleanString);
                                                                toast.show();
                                                            } else {
                                                                Proknjizavanje p = new Proknjizavanje();
                                                                try {
                                                                    p.execute().get();
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } catch (ExecutionException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    };
                                                    // Four values are passed as Double: the partner ID,
                                                    // maxValuta, minIznos and kreditPar. The last two
                                                    // are cast to double and autoboxed.
                                                    asyncTask.execute(new Double(selectedPartner.getId()), new Double(selectedPartner.getMaxValuta()), (double) selectedPartner.getMinIznos(), (double) selectedPartner.getKreditPar());

                                                } else {
                                                    // Offline booking skips the ban check and goes
                                                    // straight to Proknjizavanje.
                                                    Proknjizavanje p = new Proknjizavanje();
                                                    try {
                                                        p.execute().get();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                        }
                                    } catch (InterruptedException e) {
                                        // Interrupted and failed task waits are only printed. No
                                        // toast is posted for them.
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        // FileNotFoundException, NullPointerException,
                                        // SQLException, ClassNotFoundException and IOException all
                                        // post the same server-error toast.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {

                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (NullPointerException e1) {
                                        // This also catches the null JIB case from the lookup
                                        // above.
                                        e1.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            // Shown on the calling thread because the list check happens before
                            // any worker thread starts.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                            alertDialog.setTitle("UPOZORENJE").setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                });
                // NE only closes the confirmation and leaves the document unchanged.
                alertDialog.setNegativeButton("NE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        // DUGME ZA SNIMANJE NAPOMENE
        btnSnimi = (Button) findViewById(R.id.btnSnimi);
        // The same two dtID values that may bypass the rights check cannot save a note from this
        // button.
        if (dtID.equals("52222") || dtID.equals("30220"))
            btnSnimi.setEnabled(false);
        else
            btnSnimi.setEnabled(true);
        btnSnimi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // upis napomene (ako postoji) i povratak na glavni activity
                new Thread(new Runnable() {

                    // The intent for MainActivityOffline is built on this worker, so it is ready
                    // on both the save path and the direct return path.
                    @Override
                    public void run() {

                        // Carries komID, radnikID and the user and firm names read from
                        // MainActivityOffline's static getters.
                        final Intent i = new Intent(getApplicationContext(), MainActivityOffline.class);
                        i.putExtra("userKomID", komID);
                        i.putExtra("radnikID", radnikID);
                        i.putExtra("user", MainActivityOffline.getUserNaziv());
                        i.putExtra("firma", MainActivityOffline.getFirmaNaziv());

                        // A non-empty note is saved before leaving the screen. An empty note skips
                        // saving and the progress dialog and starts MainActivityOffline at once.
                        if (!edTxtNapomena.getText().toString().equals("")) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.show();
                                            }
                                        });
                                        // The note is written to the server or to the local db,
                                        // with the same online rule as the JIB lookup.
                                        if (isOnline() && online.equals("ONLINE"))
                                            UlazIzlazDAO.addNapomena(edTxtNapomena.getText().toString(), vID);
                                        else
                                            DBHelper.addNapomenaOff(db, edTxtNapomena.getText().toString(), vID);

                                        // Only after a successful save does the code close the
                                        // progress dialog, call clearMemory() and start
                                        // MainActivityOffline.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                clearMemory();
                                                startActivity(i);
                                            }
                                        });
                                    } catch (SQLException e) {
                                        // On any save failure the progress dialog is closed, a
                                        // toast is shown and the intent is not started, so the
                                        // user stays on this screen.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    } catch (IOException e) {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } catch (ClassNotFoundException e) {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            // On this path no note is written and clearMemory() is not called.
                            startActivity(i);
                        }
                    }
                }).start();
            }
        });

        // DUGME ZA PRIKAZ DIALOGA ZA GRUPE ARTIKALA
        btnGrupe = (Button) findViewById(R.id.btnGrupa);

        btnGrupe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Restores the last stored positions of all three spinners before showing the
                // group dialog.
                spnGrupe.setSelection(spnGrupePos);
                spnPodgrupe.setSelection(spnPodgrupePos);
                spnPodPodgrupe.setSelection(spnPodPodgrupePos);
                grupeDialog.show();
            }
        });

        // DUGME ZA RESET DIJALOGA ZA GRUPE ARTIKALA
        btnResetGrupe = (Button) findViewById(R.id.btnResetGrupe);
        // Makes the reset button background transparent.
        btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);

        btnResetGrupe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // chArtikliOver decides which source list is restored: artikliOver when it is
                // checked, arttikli when it is not.
                if (chArtikliOver.isChecked()) {


                    ArrayList<Artikl> arttikli1 = new ArrayList<Artikl>();
                    // ArrayList.clone() makes a shallow copy, so the adapter gets its own list
                    // holding the same Artikl objects, and changes to that list leave artikliOver
                    // untouched.
                    arttikli1 = (ArrayList<Artikl>) artikliOver.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                            R.layout.detalj2, arttikli1);
                    acStavka.setAdapter(mojAdapter);
                    txtGrupe.setText("Sve grupe");
                    // Only the first spinner is set to 0 in the view. The three stored positions
                    // are all zeroed, so the next btnGrupe click also moves the other two spinners
                    // to 0.
                    spnGrupe.setSelection(0);
                    spnGrupePos = 0;
                    spnPodgrupePos = 0;
                    spnPodPodgrupePos = 0;

                } else {
                    ArrayList<Artikl> arttikli1 = new ArrayList<Artikl>();
                    // Same reset as above, but the copy is taken from arttikli, the full list.
                    arttikli1 = (ArrayList<Artikl>) arttikli.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                            R.layout.detalj2, arttikli1);
                    acStavka.setAdapter(mojAdapter);
                    txtGrupe.setText("Sve grupe");
                    spnGrupe.setSelection(0);
                    spnGrupePos = 0;
                    spnPodgrupePos = 0;
                    spnPodPodgrupePos = 0;
                }
            }
        });
    }

}
