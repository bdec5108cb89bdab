package ec.net.prokontik.online.activity;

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
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Partner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class UlazIzlazDetaljActivity extends Activity {


    private int parID;
    private String dtID;
    private List<Artikl> artikli;
    DecimalFormat dff;
    DecimalFormat dfff;

    private Handler handler;


    private static final DateFormat datumForm = new SimpleDateFormat("dd.MM.yyyy");


    /**
     * Builds a PDF of the selected document and its items on a background thread; open[0] true
     * opens it in a viewer, false hands it to an email chooser. Only the first element of the
     * argument array is read, so execute must be called with at least one Boolean.
     */
    private class PDFGenerator extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... open) {


            // Lifts all thread policy checks for this worker thread only, so disk and network
            // access done below is not reported.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            File pdfFolder = Environment.getExternalStorageDirectory().getAbsoluteFile();

            boolean openPDF = open[0];
            String naziv;
            // dtID is parsed again for every comparison; a value that is not an integer throws
            // NumberFormatException here, outside the try block, and ends the task. Codes 30219
            // and 40219, and 30510 and 40510, map to the same title.
            if (Integer.parseInt(dtID) == 30110) {
                naziv = "Kalkulacija";
            } else if (Integer.parseInt(dtID) == 30210) {
                naziv = "VP Faktura";
            } else if (Integer.parseInt(dtID) == 30219) {
                naziv = "Predračun";
            } else if (Integer.parseInt(dtID) == 30510) {
                naziv = "Porudžba kupca";
            } else if (Integer.parseInt(dtID) == 30600) {
                naziv = "Radni nalog servis";
            } else if (Integer.parseInt(dtID) == 30602) {
                naziv = "Radni nalog programeri";
            } else if (Integer.parseInt(dtID) == 40219) {
                naziv = "Predračun";
            } else if (Integer.parseInt(dtID) == 40510) {
                naziv = "Porudžba kupca";
            } else {
                naziv = "Dokument";
            }
            // Only the part of the document number before the first slash goes into the file name,
            // so a number like "12/2023" gives "VP Faktura 12.pdf". Two documents of the same type
            // sharing that prefix write to the same file, and the later one replaces the earlier.
            String nazivBroj = naziv + " " + UlazIzlazActivity.getSelectedDocument().getBroj().split("/")[0];
            String path = pdfFolder.getAbsolutePath() + "/" +nazivBroj+".pdf";
            File myFile = new File(path);
            try {

                // A null partner returned here, or any other null met while building, is caught
                // below as NullPointerException and reported as a server error.
                DBHelper h = new DBHelper(UlazIzlazDetaljActivity.this, 1, false);
                Partner p = DBHelper.getPartner(h, parID);



                String FONT = "assets/arial.ttf";
                // IDENTITY_H with an embedded font lets the PDF show characters such as Š, Č and đ
                // used in the labels and data.
                BaseFont bf = BaseFont.createFont(FONT, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

                Font font = new Font(bf, 14.0f, Font.BOLD);
                Font font1 = new Font(bf, 12.0f, Font.BOLD);
                Font font2 = new Font(bf, 10.0f, Font.BOLD);
                Font font3 = new Font(bf, 8.0f);
                Font font4 = new Font(bf, 14.0f);

                // Returns false without error if the file already exists; the FileOutputStream
                // below truncates it either way.
                myFile.createNewFile();
                System.out.println("KREIRAO1");




                Document document = new Document();
                document.setPageSize(PageSize.A4);

                PdfWriter.getInstance(document, new FileOutputStream(myFile.getAbsoluteFile()));
                document.open();

                // The title carries company name, address, postal code and city, with the phone
                // line added inside it so both are right aligned above the partner table.
                Paragraph title = new Paragraph(ProkontikActivity.getFirma().getNaziv() + "  "
                        + ProkontikActivity.getFirma().getAdresa() + ", " + ProkontikActivity.getFirma().getPostBroj() + " "
                        + ProkontikActivity.getFirma().getGrad(), font);
                Paragraph tel = new Paragraph("Tel: " + ProkontikActivity.getFirma().getTelefon()+"\n\n\n\n", font3);
                tel.setAlignment(Paragraph.ALIGN_RIGHT);
                title.add(tel);
                title.setAlignment(Paragraph.ALIGN_RIGHT);

                PdfPTable infoTable1;
                // A parent id of 1 or more adds a middle column for the receiving partner, so the
                // info table has three columns instead of two. The date column is identical in
                // both branches.
                if (p.getParent() >= 1) {
                    float[] columnWidthsInfo = new float[]{30f, 30f, 30f};
                    infoTable1 = new PdfPTable(columnWidthsInfo);
                    infoTable1.setWidthPercentage(100f);
                    Partner pp = PartnerDAO.getParent(p.getParent());
                    insertCell(infoTable1, "Partner: " + p.getId()+"\n"+
                            p.getNaziv() + "\n" + p.getAdresa() + "\n" + p.getPostBroj() +
                            " " + p.getGrad(), Element.ALIGN_LEFT, 1, font4);
                    insertCell(infoTable1, "Primalac: " + pp.getId()+"\n"+
                            pp.getNaziv() + "\n" + pp.getAdresa() + "\n" + pp.getPostBroj() +
                            " " + pp.getGrad(), Element.ALIGN_LEFT, 1, font4);
                    insertCell(infoTable1, "Datum izdavanja: " + datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatum()) +
                                    "\nValuta (rok): " + (int) UlazIzlazActivity.getSelectedDocument().getValuta() + " dan(a) - " +
                                    datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatumValuta())+
                                    "\nNačin plaćanja: " + UlazIzlazActivity.getSelectedDocument().getPlacanje()
                            ,
                            Element.ALIGN_RIGHT, 1, font3);
                } else {
                    float[] columnWidthsInfo = new float[]{30f, 30f};
                    infoTable1 = new PdfPTable(columnWidthsInfo);
                    infoTable1.setWidthPercentage(100f);
                    insertCell(infoTable1, "Partner: " + p.getId()+"\n"+
                            p.getNaziv() + "\n" + p.getAdresa() + "\n" + p.getPostBroj() +
                            " " + p.getGrad(), Element.ALIGN_LEFT, 1, font4);
                    insertCell(infoTable1, "Datum izdavanja: " + datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatum()) +
                                    "\nValuta (rok): " + (int) UlazIzlazActivity.getSelectedDocument().getValuta() + " dan(a) - " +
                                    datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatumValuta())+
                                    "\nNačin plaćanja: " + UlazIzlazActivity.getSelectedDocument().getPlacanje()
                            ,
                            Element.ALIGN_RIGHT, 1, font3);
                }

                Paragraph info = new Paragraph();
                info.add(infoTable1);

                document.add(title);
                document.add(info);


                Paragraph txt = new Paragraph("\n" + naziv.toUpperCase() + " BR: " +
                        UlazIzlazActivity.getSelectedDocument().getBroj().toUpperCase() + "\n", font4);
                txt.setAlignment(Paragraph.ALIGN_CENTER);

                // Thirteen widths, one per header cell added below; the column count must match
                // the number of cells inserted per row or rows will shift.
                float[] columnWidthsPon = new float[]{2f, 5f, 9f, 2.4f, 3.2f, 4f, 3f, 4f, 3.2f, 3.9f, 3.4f, 3.5f, 3.8f};

                PdfPTable ponuda = new PdfPTable(columnWidthsPon);
                ponuda.setWidthPercentage(100f);

                insertCell(ponuda, "Rb.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Šifra", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Naziv artikla", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "JM", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Kol.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Cijena", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Rab.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Cijena sa rab.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "PDV %", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Cijena sa PDV", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Iznos bez PDV", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Iznos PDV-a", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Iznos sa PDV-om", Element.ALIGN_CENTER, 1, font2);

                // Marks the first row of the info table as a header row to repeat on page breaks.
                infoTable1.setHeaderRows(1);

                // Running sums across all items: vrTotal is quantity times price before discount,
                // rabTotal is the discount amount. For example, 2 pieces at 10.00 with a
                // discounted price of 9.00 add 20.00 to vrTotal and 2.00 to rabTotal.
                double vrTotal = 0;
                double rabTotal = 0;
                for (int i = 0; i < artikli.size(); i++) {
                    insertCell(ponuda, i + 1 + ".", Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, artikli.get(i).getProID(), Element.ALIGN_LEFT, 1, font3);
                    insertCell(ponuda, artikli.get(i).getNaziv(), Element.ALIGN_LEFT, 1, font3);
                    insertCell(ponuda, artikli.get(i).getJedMjere(), Element.ALIGN_LEFT, 1, font3);
                    insertCell(ponuda, dff.format(artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dfff.format(artikli.get(i).getVpc()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, artikli.get(i).getdRab(), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dfff.format(artikli.get(i).getVpcSaRab()), Element.ALIGN_RIGHT, 1, font3);
                    // The VAT rate is stored as a fraction, so 0.17 is shown as 17.
                    insertCell(ponuda, dff.format(artikli.get(i).getPdv()*100), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dfff.format(artikli.get(i).getVpcRabPor()), Element.ALIGN_RIGHT, 1, font3);

                    // Line amounts without VAT, VAT alone and with VAT, each multiplied by
                    // quantity; with 2 pieces at a discounted 9.00 and rate 0.17 these are 18.00,
                    // 3.06 and 21.06 if getVpcRabPor holds the discounted price with VAT.
                    insertCell(ponuda, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getPdv() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dff.format(artikli.get(i).getVpcRabPor() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);

                    vrTotal += artikli.get(i).getKolicina()*artikli.get(i).getVpc();
                    rabTotal += artikli.get(i).getKolicina()*artikli.get(i).getVpc() - artikli.get(i).getKolicina()*artikli.get(i).getVpcSaRab();
                }
                txt.add(ponuda);

                float[] totalWidths = new float[]{20f, 5f};

                PdfPTable table = new PdfPTable(totalWidths);
                table.setWidthPercentage(100f);
                // Builds five label and value rows of the totals table in a fixed order.
                for(int i = 0; i < 5; i++){
                    switch (i){
                        case 0:
                            insertCell(table, "Ukupna vrijednost:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format(vrTotal)+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 1:
                            insertCell(table, "Rabat:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format(rabTotal)+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 2:
                            insertCell(table, "Ukupna vr. sa rabatom bez PDV-a:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format(vrTotal - rabTotal)+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 3:
                            // VAT for the whole document uses only the first item's rate, so
                            // totals are right only when all items share one rate. An empty item
                            // list throws IndexOutOfBoundsException here, which none of the catch
                            // blocks handle.
                            insertCell(table, String.format("PDV %.0f", (artikli.get(0).getPdv()*100))+" %:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format((vrTotal - rabTotal) * artikli.get(0).getPdv())+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 4:
                            insertCell(table, "Ukupna vr. sa PDV-om:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format((vrTotal - rabTotal) * (1 + artikli.get(0).getPdv()))+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                    }
                }
                // The item table was added to txt before this call, so it is written together with
                // the heading.
                document.add(txt);

                Paragraph total = new Paragraph();
                total.add(table);
                total.setAlignment(Paragraph.ALIGN_RIGHT);
                // Adding the totals table to txt after txt was already written has no effect on
                // the PDF; only the total paragraph added next carries it.
                txt.add(table);

                document.add(total);

                Paragraph napomena = new Paragraph("\nNapomena: " + UlazIzlazActivity.getSelectedDocument().getNapomena(), font3);
                napomena.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(napomena);
                Paragraph ispis = new Paragraph("Izdao:\n" + MainActivity.getUserNaziv(), font3);
                ispis.setAlignment(Paragraph.ALIGN_RIGHT);
                document.add(ispis);
                // The file must be closed before it is opened or attached, or the reader gets an
                // incomplete PDF.
                document.close();
                if (openPDF) {
                    // Rebuilds the path from the storage root and file name, which matches the
                    // path written above since both use the same directory.
                    File file = new File(Environment.getExternalStorageDirectory(), myFile.getName());
                    if (file.exists()) {
                        Uri path2 = Uri.fromFile(file);
                        Intent browse = new Intent(Intent.ACTION_VIEW);
                        browse.setDataAndType(path2, "application/pdf");
                        browse.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // startActivity and the Toast below run on the background thread here,
                        // unlike the email branch, which posts to the handler.
                        startActivity(browse);
                    }else{
                        Toast.makeText(UlazIzlazDetaljActivity.this, "Greška prilikom otvaranja dokumenta!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Copies into final locals so the Runnable posted to the UI thread can use
                    // them.
                    final String nazDok = naziv;
                    final String nazDokFin = nazivBroj;
                    final Partner mPartner = p;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UlazIzlazDetaljActivity.this, "DOKUMENT JE USPJEŠNO GENERISAN...", Toast.LENGTH_LONG).show();
                            Intent email = new Intent(Intent.ACTION_SEND);
                                // The partner's mail address fills the recipient; a null address
                                // gives an array holding null.
                                email.putExtra(Intent.EXTRA_EMAIL, new String[]{mPartner.getMail()});

                                email.putExtra(Intent.EXTRA_SUBJECT, nazDok.toUpperCase()+
                                        " BR: " + UlazIzlazActivity.getSelectedDocument().getBroj().toUpperCase());
                                email.putExtra(Intent.EXTRA_TEXT, "\n\n\nMail je generisan uz pomoć android aplikacije aProkontik.");
                                // The attachment is found by the same name the PDF was written
                                // under, so the two must stay in step.
                                File filelocation = new File(Environment.getExternalStorageDirectory(), nazDokFin + ".pdf");
                                if (filelocation.exists() && filelocation.canRead()) {
                                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filelocation));
                                    // message/rfc822 limits the chooser to apps that handle email.
                                    email.setType("message/rfc822");
                                    startActivity(Intent.createChooser(email, "Izaberite način slanja email-a :"));
                                } else {
                                    Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA PRILIKOM GENERISANJA EMAIL-a...", Toast.LENGTH_LONG).show();
                                }


                        }
                    });

                }
            } catch(IOException | DocumentException e){
                // PDF and file errors are only printed; the user gets no message.
                e.printStackTrace();
            } catch (NullPointerException e) {
                // Toasts must be shown from the UI thread, so the message is posted through
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            } catch (SQLException | ClassNotFoundException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
            return null;
        }

    }

}
