package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Partner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class UlazIzlazDetaljActivityOffline extends Activity {

    private String dtID;

    private List<Artikl> artikli;

    private static final DateFormat datumForm = new SimpleDateFormat("dd.MM.yyyy");
    DecimalFormat dff;
    DecimalFormat dfff;

    private int parID;
    private Handler handler;


    /*
     * Builds the PDF of the selected document on external storage.
     * par[0] true opens it in a viewer, false offers to send it by e-mail.
     */
    private class PDFGenerator extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(final Boolean... par) {

            // Lets this thread do disk and database work without StrictMode penalties.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            File patha = Environment.getExternalStorageDirectory();
            patha = patha.getAbsoluteFile();

            FileOutputStream fout;
            // Only the first argument is read; calling execute() with no arguments throws
            // ArrayIndexOutOfBoundsException here, which none of the catch blocks below handle.
            boolean openPdf = par[0];
            String nazDok = "Dokument";
            // dtID must be a decimal integer string; a null or non-numeric value throws an
            // exception that no catch below handles. Unknown codes keep the title "Dokument".
            switch (Integer.parseInt(dtID)) {
                case 30110: {
                    nazDok = "Kalkulacija";
                    break;
                }
                case 30210: {
                    nazDok = "VP Faktura";
                    break;
                }
                case 30510: {
                    nazDok = "Porudžba kupca";
                    break;
                }
                case 40510: {
                    nazDok = "Porudžba kupca";
                    break;
                }
                case 30219: {
                    nazDok = "Predračun";
                    break;
                }
                case 40219: {
                    nazDok = "Predračun";
                    break;
                }
                case 30600: {
                    nazDok = "Radni nalog servis";
                    break;
                }
                case 30602: {
                    nazDok = "Radni nalog programeri";
                    break;
                }
            }

            // Only the part of the document number before the first "/" goes into the file name,
            // so a number like "12/2" gives "VP Faktura 12.pdf". Two documents that share that
            // prefix and type overwrite the same file.
            String nazDokFin = nazDok+" "+UlazIzlazActivityOffline.getSelectedDocument().getBroj().split("/")[0];

            String savePath = patha.getAbsolutePath() + "/"+nazDokFin+".pdf";

            File f = new File(savePath);

            try {

                // A null partner from this lookup ends in the NullPointerException branch below,
                // which shows the server error toast.
                DBHelper dbHelper = new DBHelper(UlazIzlazDetaljActivityOffline.this, 1, false);
                Partner partnerPartner = DBHelper.getPartner(dbHelper, parID);

                // Identity-H with an embedded font keeps the local letters such as č, š and ž
                // readable in the PDF.
                BaseFont baseFont = BaseFont.createFont("assets/arial.ttf", "Identity-H", true);

                Font headFont = new Font(baseFont, 14, Font.BOLD);
                Font boldFont = new Font(baseFont, 12, Font.BOLD);
                Font headRowFont = new Font(baseFont, 10, Font.BOLD);
                Font footRowFont = new Font(baseFont, 8);
                Font rowFont = new Font(baseFont, 14);

                // FileOutputStream would create or truncate the file anyway; an existing file is
                // overwritten.
                f.createNewFile();

                System.out.println("KREIRAO1");

                Document doc = new Document();

                doc.setPageSize(PageSize.A4);
                fout = new FileOutputStream(f.getAbsoluteFile());

                PdfWriter.getInstance(doc, fout);

                doc.open();

                Paragraph paraFirmaData = new Paragraph(ProkontikActivityOffline.getFirma().getNaziv() + "  " + ProkontikActivityOffline.getFirma().getAdresa() + ", " + ProkontikActivityOffline.getFirma().getPostBroj() + " " + ProkontikActivityOffline.getFirma().getGrad(), headFont);
                Paragraph firmTel = new Paragraph("Tel: " + ProkontikActivityOffline.getFirma().getTelefon() + "\n\n\n\n", footRowFont);
                firmTel.setAlignment(2);
                paraFirmaData.add(firmTel);
                paraFirmaData.setAlignment(2);

                PdfPTable tablePartnerAdresa;
                // A parent id of 1 or more adds a middle column for the parent partner, shown as
                // the recipient; otherwise the table has two columns.
                if (partnerPartner.getParent() >= 1) {
                    float[] columnWidths = new float[]{30, 30, 30};
                    tablePartnerAdresa = new PdfPTable(columnWidths);
                    tablePartnerAdresa.setWidthPercentage(100);

                    Partner partner = PartnerDAO.getParent(partnerPartner.getParent());
                    insertCell(tablePartnerAdresa, "Partner: " + partnerPartner.getId() + "\n" + partnerPartner.getNaziv() + "\n" + partnerPartner.getAdresa() + "\n" + partnerPartner.getPostBroj() + " " + partnerPartner.getGrad(), 0, 1, rowFont);
                    insertCell(tablePartnerAdresa, "Primalac: " + partner.getId() + "\n" + partner.getNaziv() + "\n" + partner.getAdresa() + "\n" + partner.getPostBroj() + " " + partner.getGrad(), 0, 1, rowFont);
                    // The integer cast drops any fraction of the payment term, so 30.9 days prints
                    // as 30.
                    insertCell(tablePartnerAdresa, "Datum izdavanja: " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatum()) + "\nValuta (rok): " + (int) UlazIzlazActivityOffline.getSelectedDocument().getValuta() + " dan(a) - " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatumValuta()) + "\nNačin plaćanja: " + UlazIzlazActivityOffline.getSelectedDocument().getPlacanje(), 2, 1, footRowFont);
                } else {
                    float[] columnWidths = new float[]{30, 30};
                    tablePartnerAdresa = new PdfPTable(columnWidths);
                    tablePartnerAdresa.setWidthPercentage(100);

                    insertCell(tablePartnerAdresa, "Partner: " + partnerPartner.getId() + "\n" + partnerPartner.getNaziv() + "\n" + partnerPartner.getAdresa() + "\n" + partnerPartner.getPostBroj() + " " + partnerPartner.getGrad(), 0, 1, rowFont);
                    insertCell(tablePartnerAdresa, "Datum izdavanja: " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatum()) + "\nValuta (rok): " + (int) UlazIzlazActivityOffline.getSelectedDocument().getValuta() + " dan(a) - " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatumValuta()) + "\nNačin plaćanja: " + UlazIzlazActivityOffline.getSelectedDocument().getPlacanje(), 2, 1, footRowFont);
                }

                Paragraph paragraphPartner = new Paragraph();

                paragraphPartner.add(tablePartnerAdresa);

                doc.add(paraFirmaData);
                doc.add(paragraphPartner);

                Paragraph paragraph = new Paragraph("\n" + nazDok.toUpperCase() + " BR: " + UlazIzlazActivityOffline.getSelectedDocument().getBroj().toUpperCase() + "\n", rowFont);

                paragraph.setAlignment(1);

                // Thirteen relative widths, one for each header cell inserted below; adding or
                // removing a column means changing this array and the header list together.
                float[] columnWidths = new float[]{2, 5, 9, 2.4f, 3.2f, 4, 3, 4, 3.2f, 3.9f, 3.4f, 3.5f, 3.8f};
                PdfPTable table = new PdfPTable(columnWidths);

                table.setWidthPercentage(100);

                insertCell(table, "Rb.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Šifra", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Naziv artikla", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "JM", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Kol.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Cijena", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Rab.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Cijena sa rab.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "PDV %", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Cijena sa PDV", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Iznos bez PDV", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Iznos PDV-a", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Iznos sa PDV-om", Element.ALIGN_CENTER, 1, headRowFont);

                // repeat the column header row on every page of the item table
                table.setHeaderRows(1);
                int i = 0;

                double sumPrice = 0;
                double sumRbt = 0;

                while (i < artikli.size()) {
                    insertCell(table, (i + 1) + ".", Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, artikli.get(i).getProID(), Element.ALIGN_LEFT, 1, footRowFont);
                    insertCell(table, artikli.get(i).getNaziv(), Element.ALIGN_LEFT, 1, footRowFont);
                    insertCell(table, artikli.get(i).getJedMjere(), Element.ALIGN_LEFT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dfff.format(artikli.get(i).getVpc()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, artikli.get(i).getdRab(), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dfff.format(artikli.get(i).getVpcSaRab()), Element.ALIGN_RIGHT, 1, footRowFont);
                    // The VAT rate is stored as a fraction and shown as a percent, so 0.17 prints
                    // as 17.
                    insertCell(table, dff.format(artikli.get(i).getPdv() * 100), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dfff.format(artikli.get(i).getVpcRabPor()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getPdv() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getVpcRabPor() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);

                    // The totals are built from the unrounded values, so the summary can differ by
                    // a rounding step from the sum of the printed line amounts. Example: quantity
                    // 2, price 10.00 and discounted price 9.00 give a total of 20, a discount of
                    // 2, and 18 before VAT.
                    sumPrice += artikli.get(i).getKolicina() * artikli.get(i).getVpc();
                    sumRbt += artikli.get(i).getKolicina() * artikli.get(i).getVpc() - artikli.get(i).getKolicina() * artikli.get(i).getVpcSaRab();
                    i++;
                }
                paragraph.add(table);
                i = 0;

                columnWidths = new float[]{20, 5};
                PdfPTable tableIznosi = new PdfPTable(columnWidths);
                tableIznosi.setWidthPercentage(100);

                // Each pass adds one label and amount row, so the summary always has these five
                // rows in this order.
                while (i < 5) {
                    switch (i) {
                        case 0: {
                            insertCell(tableIznosi, "Ukupna vrijednost:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format(sumPrice) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 1: {
                            insertCell(tableIznosi, "Rabat:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format(sumRbt) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 2: {
                            insertCell(tableIznosi, "Ukupna vr. sa rabatom bez PDV-a:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format(sumPrice - sumRbt) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 3: {
                            // VAT for the whole document uses only the first item's rate, so mixed
                            // rates are not split. An empty item list throws
                            // IndexOutOfBoundsException here, which none of the catch blocks
                            // handle.
                            insertCell(tableIznosi, "PDV " + String.format("%.0f", artikli.get(0).getPdv() * 100) + " %:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format((sumPrice - sumRbt) * artikli.get(0).getPdv()) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 4: {
                            insertCell(tableIznosi, "Ukupna vr. sa PDV-om:", Element.ALIGN_RIGHT, 1, boldFont);
                            // With 18 before VAT and a rate of 0.17, this gives 18 × 1.17 = 21.06.
                            insertCell(tableIznosi, dff.format((sumPrice - sumRbt) * (artikli.get(0).getPdv() + 1)) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                    }
                    i++;
                }

                Partner p = partnerPartner;

                // The item table is added to paragraph before paragraph goes into the document.
                // tableIznosi is added to paragraph only after that, so it shows once, through
                // iznosi.
                doc.add(paragraph);
                Paragraph iznosi = new Paragraph();
                iznosi.add(tableIznosi);
                iznosi.setAlignment(2);
                paragraph.add(tableIznosi);
                doc.add(iznosi);

                Paragraph tNap = new Paragraph("\nNapomena: " + UlazIzlazActivityOffline.getSelectedDocument().getNapomena(), footRowFont);
                tNap.setAlignment(0);
                doc.add(tNap);

                Paragraph izdao = new Paragraph("Izdao:\n" + MainActivityOffline.getUserNaziv(), footRowFont);
                izdao.setAlignment(2);
                doc.add(izdao);

                // The file is complete only after close; both branches below read it later.
                doc.close();

                // This branch calls startActivity and shows a Toast directly from the background
                // thread, while the e-mail branch posts its UI work through handler.
                if (openPdf) {

                    // Same directory and name as savePath, rebuilt from the file name.
                    File file = new File(Environment.getExternalStorageDirectory(), f.getName());
                    if (file.exists()) {
                        Uri path = Uri.fromFile(file);
                        Intent objIntent = new Intent(Intent.ACTION_VIEW);
                        objIntent.setDataAndType(path, "application/pdf");
                        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(objIntent);
                    } else {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "Greška prilikom otvaranja dokumenta!", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    final String finalNazDok = nazDok;
                    // The partner's e-mail address becomes the pre-filled recipient.
                    final Partner finalP = p;
                    final String finalNazDokFin = nazDokFin;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOKUMENT JE USPJEŠNO GENERISAN...",
                                    Toast.LENGTH_LONG).show();

                            Intent intActivity = new Intent(Intent.ACTION_SEND);
                            intActivity.putExtra(Intent.EXTRA_EMAIL, new String[]{finalP.getMail()});
                            intActivity.putExtra(Intent.EXTRA_SUBJECT, finalNazDok.toUpperCase() + " BR: " + UlazIzlazActivityOffline.getSelectedDocument().getBroj().toUpperCase());
                            intActivity.putExtra(Intent.EXTRA_TEXT, "\n\n\nMail je generisan uz pomoć android aplikacije aProkontik.");

                            File file = new File(Environment.getExternalStorageDirectory(), finalNazDokFin + ".pdf");
                            // The attachment is checked again on the UI thread before it is handed
                            // to the mail chooser.
                            if (!file.exists() || !file.canRead()) {
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA PRILIKOM GENERISANJA EMAIL-a...",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }

                            Uri uri = Uri.fromFile(file);
                            intActivity.putExtra(Intent.EXTRA_STREAM, uri);
                            // This MIME type narrows the chooser to e-mail style apps.
                            intActivity.setType("message/rfc822");
                            startActivity(Intent.createChooser(intActivity, "Izaberite način slanja email-a :"));
                        }

                    });
                }

            } catch (IOException | DocumentException e) {
                // PDF or file errors are only logged; the user sees no message.
                e.printStackTrace();
            } catch (
                    NullPointerException e) {

                // Any null value inside the try block, such as a missing partner, company data or
                // document field, ends up here and shows the same message as a database failure.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...",
                                Toast.LENGTH_LONG).show();

                    }
                });

                e.printStackTrace();
            } catch (
                    SQLException | ClassNotFoundException e) {
                // Database and driver loading failures show the same toast, posted to the UI
                // thread through handler.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...",
                                Toast.LENGTH_LONG).show();

                    }
                });
                e.printStackTrace();
            }

            return null;
        }
    }

}
