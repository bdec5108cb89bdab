package ec.net.prokontik.offline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.ArtMagAdapter;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.adapters.SimpleArtMagAdapter;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.ArtiklMagacin;
import ec.net.prokontik.offline.models.User;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivityOffline extends Activity {
    private DBHelper db;

    DecimalFormat dfff;
    DecimalFormat dff;

    private ArrayList<Artikl> addArtikli;
    private MojAdapter adapterArtikli;

    private AlertDialog.Builder dialogStavka;

    private EditText edTxtKol;
    private EditText editTextJedMjere;
    private TextView txtJedMjere;
    private TextView txtJedMjereOsnovna;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private TextView txtCijena;
    private TextView txtUkCijena;
    private TextView txtUkRabat;
    private TextView txtSlobodno;
    private TextView txtKolicina;
    private Button btnRezervacije;
    private Button btnAddPack;
    private Button btnMagacini;
    private AutoCompleteTextView acDodajArtikl;

    private Artikl selectedArtikl;
    private String online;

    /**
     * Builds the item dialog that edits the quantity, the alternate-unit amount and up to three
     * discounts for selectedArtikl. It is called again after every close, so each opening starts
     * from a fresh builder with both amount fields reset to "0.00".
     */
    private void initStavkaDialog() {

        dialogStavka = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside tap. Leaving it always goes through
        // IZMJENI or OTKAŽI, and both rebuild the builder.
        dialogStavka.setCancelable(false);

        dialogStavka.setTitle("PODESI ATRIBUTE");

        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated with no parent because the dialog supplies its own container.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.stavka_dialog_test, null);
        edTxtKol = v.findViewById(R.id.editTextKolicina);
        edTxtKol.setText("0.00");

        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();


        editTextJedMjere = v.findViewById(R.id.editTextJedMjere);
        editTextJedMjere.setText("0.00");
        editTextJedMjere.setSelectAllOnFocus(true);
        txtJedMjere = v.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = v.findViewById(R.id.textViewJedMjere2);


        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The two watchers below update each other, and each one writes to the other field
                // only when that field lacks focus. This keeps typing in one field from bouncing
                // back and rewriting the field being typed in.
                if (!s.toString().equals("")) {
                    // A lone "." would make Double.parseDouble throw, so it is rewritten to "0."
                    // and the cursor is moved past it.
                    if (s.toString().equals(".")) {
                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(s.length());
                    } else {
                        double curQnt = Double.parseDouble(s.toString());
                        // The MPC shown is VPC times 1.17, e.g. 10.00 -> 11.70. The packs shown
                        // are quantity over komPak with one decimal, e.g. 18 / 12 -> "12 x 1.5".
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), curQnt / selectedArtikl.getKomPak()));

                        // The alternate unit is the quantity times gramPoJM, e.g. 3 * 0.25 ->
                        // "0.75".
                        String jedMjere = String.format("%.2f", curQnt * selectedArtikl.getGramPoJM());
                        // This field is not written while disabled, so a disabled field keeps its
                        // value.
                        if (!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) {
                            editTextJedMjere.setText(jedMjere);
                        }
                    }
                } else {

                    // Clearing the quantity resets the alternate unit to "0.00" unless the user is
                    // typing there, and the pack count shows as 0.
                    if (!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("0.00");
                    }
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), 0.00 / selectedArtikl.getKomPak()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals("")) {
                    if (s.toString().equals(".")) {
                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    } else {
                        // The reverse of the quantity watcher: the alternate amount divided by
                        // gramPoJM gives the quantity, e.g. 0.75 / 0.25 -> "3.00".
                        double curQnt = Double.parseDouble(s.toString());

                        double osnMjere = curQnt / selectedArtikl.getGramPoJM();
                        String param = String.format("%.2f", osnMjere);

                        if (param.endsWith(".")) {
                            param = param + "00";
                        }
                        if (!edTxtKol.hasFocus()) {
                            edTxtKol.setText(param);
                        }
                    }
                } else {
                    if (!edTxtKol.hasFocus()) {
                        edTxtKol.setText("0.00");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        edTxtRab = v.findViewById(R.id.editTextRabat);
        edTxtRab2 = v.findViewById(R.id.editTextRabat2);
        edTxtRab3 = v.findViewById(R.id.editTextRabat3);

        btnMagacini = v.findViewById(R.id.btnMagacini);
        txtKolicina = v.findViewById(R.id.txtKol);
        txtSlobodno = v.findViewById(R.id.txtSlob);

        btnRezervacije = v.findViewById(R.id.btnRez);

        btnMagacini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                        UlazIzlazDetaljActivityOffline.this);
                mBuilder.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View mView = inflater.inflate(
                        R.layout.art_mag_simple_item, null);
                mBuilder.setView(mView);
                TextView title = mView.findViewById(R.id.txtNaslovItem);
                title.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());

                ListView listView = mView.findViewById(R.id.listSimpleItem);
                SimpleArtMagAdapter m = new SimpleArtMagAdapter(getBaseContext());
                Button btnDetaljno = mView.findViewById(R.id.btnDetaljno);
                try {
                    // Data comes from the server only when the device is online and the mode
                    // string is exactly "ONLINE". Otherwise the local database in db is used. The
                    // same test is repeated for each warehouse row.
                    List<ArtiklMagacin> artMagList = isOnline() && online.equals("ONLINE") ? ArtiklDAO.getArtMag(selectedArtikl.getProID()) : DBHelper.getArtMagOff(db, selectedArtikl.getProID());

                    for (ArtiklMagacin am : artMagList) {
                        Artikl art;
                        if (isOnline() && online.equals("ONLINE")) {
                            art = ArtiklDAO.getKolSlob(am.getMagacin().getmId(), am.getArtikl().getProID());
                        } else {
                            art = DBHelper.getKolSlobOff(db, am.getMagacin().getmId(), am.getArtikl().getProID());

                        }
                        // Pack size and reserved amount are copied from the per-warehouse lookup
                        // onto the row's article before it is shown.
                        am.getArtikl().setKomPak(art.getKomPak());
                        am.getArtikl().setRezervisano(art.getRezervisano());

                        double magKol = am.getArtikl().getKolicina();

                        // When the user may not see real quantities and a commercial limit above 0
                        // is set, the shown stock is capped at that limit. With limit 10: stock 25
                        // and free 30 show 10/10, and stock 25 with free 4 shows 10/4. Stock below
                        // 10 shows the real stock. Free exactly equal to the limit takes the first
                        // branch.
                        if (User.getNeVidiKolicine() == 1) {
                            double limitK = art.getLimitKomerc();
                            double magSlob = art.getSlobodno();
                            if (limitK > 0) {
                                if (magKol >= limitK && magSlob >= limitK) {
                                    am.getArtikl().setKolicinaLager(limitK);
                                    am.getArtikl().setSlobodno(limitK);

                                } else if (magKol >= limitK && magSlob <= limitK) {
                                    am.getArtikl().setKolicinaLager(limitK);
                                    am.getArtikl().setSlobodno(magSlob);

                                } else {
                                    am.getArtikl().setKolicinaLager(magKol);

                                }
                            } else {
                                // A limit of 0 or less means no cap, so the real stock is shown.
                                am.getArtikl().setKolicinaLager(magKol);
                            }
                        } else {
                            am.getArtikl().setKolicinaLager(magKol);

                        }
                        m.addItem(am);
                    }
                    listView.setAdapter(m);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The detailed view repeats the same lookup and capping into a fuller layout.
                // Unlike the simple list, it copies only the pack size and not the reserved
                // amount.
                btnDetaljno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(
                                UlazIzlazDetaljActivityOffline.this);
                        mBuilder2.setCancelable(false);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        @SuppressLint("InflateParams") View mView = inflater.inflate(
                                R.layout.magacin_artikl_dialog, null);
                        mBuilder2.setView(mView);
                        TextView title = mView.findViewById(R.id.txtNaslov);
                        title.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());

                        ListView listView = mView.findViewById(R.id.listArtMag);
                        ArtMagAdapter adapter = new ArtMagAdapter(getBaseContext());
                        try {
                            List<ArtiklMagacin> artMagList = isOnline() && online.equals("ONLINE") ? ArtiklDAO.getArtMag(selectedArtikl.getProID()) : DBHelper.getArtMagOff(db, selectedArtikl.getProID());

                            for (ArtiklMagacin amd : artMagList) {
                                Artikl art;
                                if (isOnline() && online.equals("ONLINE")) {
                                   art = ArtiklDAO.getKolSlob(amd.getMagacin().getmId(), amd.getArtikl().getProID());
                                } else {
                                    art = DBHelper.getKolSlobOff(db, amd.getMagacin().getmId(), amd.getArtikl().getProID());
                                }
                                amd.getArtikl().setKomPak(art.getKomPak());
                                double magKol = amd.getArtikl().getKolicina();

                                if (User.getNeVidiKolicine() == 1) {
                                    double limitK = art.getLimitKomerc();
                                    double magSlob = art.getSlobodno();
                                    if (limitK > 0) {
                                        if (magKol >= limitK && magSlob >= limitK) {
                                            amd.getArtikl().setKolicinaLager(limitK);
                                            amd.getArtikl().setSlobodno(limitK);

                                        } else if (magKol >= limitK && magSlob <= limitK) {
                                            amd.getArtikl().setKolicinaLager(limitK);
                                            amd.getArtikl().setSlobodno(magSlob);

                                        } else {
                                            amd.getArtikl().setKolicinaLager(magKol);

                                        }
                                    } else {
                                        amd.getArtikl().setKolicinaLager(magKol);
                                    }
                                } else {
                                    amd.getArtikl().setKolicinaLager(magKol);

                                }
                                adapter.addArtiklMagacin(amd);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        listView.setAdapter(adapter);


                        mBuilder2.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        mBuilder2.show();
                    }
                });


                mBuilder.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mBuilder.show();
            }
        });

        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reservations open only for users whose hide-reservations flag is 0. Everyone
                // else gets a warning instead of the screen.
                if (User.getNeVidiRezervacije() == 0) {
                    Intent intent = new Intent(getApplicationContext(), RezervacijeActivityOffline.class);
                    intent.putExtra("proID", selectedArtikl.getProID());
                    intent.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    builder.setTitle("UPOZORENJE").setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

            }
        });

        // Each discount field is editable only when the user's matching "may not change" flag is
        // 0. Editable fields recompute the item's attributes whenever they gain or lose focus.
        if (User.getNeMijenjaOsnovni() == 0) {
            edTxtRab.setSelectAllOnFocus(true);
            edTxtRab.setEnabled(true);
            edTxtRab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });

        } else {
            edTxtRab.setEnabled(false);
        }

        if (User.getNeMijenjaDodatni() == 0) {
            edTxtRab2.setSelectAllOnFocus(true);
            edTxtRab2.setEnabled(true);
            edTxtRab2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });


        } else {
            edTxtRab2.setEnabled(false);
        }

        if (User.getNeMijenjaAvansni() == 0) {
            edTxtRab3.setSelectAllOnFocus(true);
            edTxtRab3.setEnabled(true);
            edTxtRab3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });

        } else {
            edTxtRab3.setEnabled(false);
        }

        txtCijena = v.findViewById(R.id.txtCIjenaStavke);
        txtCijena.setTextColor(Color.BLACK);
        txtUkCijena = v.findViewById(R.id.txtCijena2);
        txtUkRabat = v.findViewById(R.id.txtUkupanRab);

        txtCijena.setEnabled(false);

        btnAddPack = v.findViewById(R.id.btnPak);

        btnAddPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = edTxtKol.getText().toString();
                // An empty quantity counts as 0. One pack (komPak) is then added, e.g. 7 + 12 =
                // 19. The pack count is shown with no decimals, so 19 / 12 = 1.58 appears as 2.
                double tempKol = Double.parseDouble(quantity.equals("") ? "0.00" : quantity);
                tempKol = tempKol + selectedArtikl.getKomPak();
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), tempKol / selectedArtikl.getKomPak()));
                // Focus moves to the quantity field before its text is set. The quantity watcher
                // therefore sees that field as focused and may update the alternate-unit field.
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", tempKol));

                // The alternate-unit field is rewritten here only when the unit label has text.
                if (!txtJedMjere.getText().toString().equals("")) {
                    editTextJedMjere.setText(String.format("%.2f", tempKol / selectedArtikl.getGramPoJM()));
                }


            }
        });


        dialogStavka.setView(v).setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The quantity from before this edit is kept so it can be put back when the edit
                // is rejected.
                double kolTemp = selectedArtikl.getKolicina();
                // This copies the dialog's fields onto selectedArtikl, so the checks below see the
                // newly entered quantity.
                podesiAtributeStavke();

                // A quantity of 0 or less is rejected with "enter quantity first", and the old
                // quantity is restored.
                if (selectedArtikl.getKolicina() > 0) {
                    // A quantity strictly below the free stock is saved at once. A quantity
                    // exactly equal to the free stock matches neither this branch nor the two
                    // below.
                    if (selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {
                        IzmjenaStavke dodavanje = new IzmjenaStavke();
                        try {
                            // .get() blocks until the save task finishes, so the keyboard is
                            // hidden only after the item is written.
                            dodavanje.execute(selectedArtikl).get();
                        } catch (InterruptedException e) {

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // This relies on getCurrentFocus() returning a view. With no focused view
                        // it would throw.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                        builder.setCancelable(false);
                        builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                acDodajArtikl.setText(null);
                                acDodajArtikl.setHint("Dodaj stavku");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                // clone gives this screen its own list of the shared articles.
                                // Filtering in the autocomplete adapter then cannot change the
                                // list that MainActivityOffline holds.
                                addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                acDodajArtikl.setAdapter(adapterArtikli);

                                // The article gets its old quantity back, because the rejected
                                // value was already written onto it.
                                selectedArtikl.setKolicina(kolTemp);
                                // The builder is rebuilt so the next opening starts from empty
                                // defaults.
                                initStavkaDialog();
                                dialog.dismiss();
                                try {
                                    new Koristenje().execute(0).get();
                                } catch (InterruptedException e) {

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The builder and the autocomplete adapter are rebuilt before the warning
                        // shows, and again when it is confirmed.
                        initStavkaDialog();
                        addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                        acDodajArtikl.setAdapter(adapterArtikli);
                        builder.show();
                    } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 0) {

                        IzmjenaStavke dodavanje = new IzmjenaStavke();
                        try {
                            dodavanje.execute(selectedArtikl).get();
                            refreshDetalj();
                            racunajTotal();
                            new Koristenje().execute(0).get();
                            initStavkaDialog();
                        } catch (InterruptedException e) {

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    builder2.setCancelable(false);

                    builder2.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                new Koristenje().execute(0).get();
                            } catch (InterruptedException e) {

                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            selectedArtikl.setKolicina(kolTemp);
                        }
                    });
                    initStavkaDialog();
                    addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                    acDodajArtikl.setAdapter(adapterArtikli);
                    builder2.show();
                }

            }
        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    new Koristenje().execute(0).get();
                } catch (InterruptedException e) {

                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                initStavkaDialog();

            }
        });
    }

}
