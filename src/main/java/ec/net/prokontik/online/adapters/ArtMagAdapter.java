/*
 * Lists one item's stock figures per warehouse, one row per ArtiklMagacin entry. Rows are added
 * one at a time with addArtiklMagacin or removed by position with deleteArtikl, and each change
 * calls notifyDataSetChanged so the attached list redraws. getView fills a recycled or newly
 * inflated art_mag_item row with the warehouse name and the item's prices and quantities,
 * formatted in German number style.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.ArtiklMagacin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ArtMagAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<ArtiklMagacin> artMagList;

    /**
     * Leaves the context and list unset; the Context constructor is the one that prepares both for
     * use.
     */
    public ArtMagAdapter(){}
    
    public ArtMagAdapter(Context context){
    	
    	this.context = context;
    	artMagList = new ArrayList<ArtiklMagacin>();
    }
    
    public void addArtiklMagacin(ArtiklMagacin a){
    	
    	artMagList.add(a);
    	notifyDataSetChanged();
    }
    
    /**
     * The position must be within the list; ArrayList.remove throws IndexOutOfBoundsException
     * otherwise.
     */
    public void deleteArtikl(int position){
    	artMagList.remove(position);
    	notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return artMagList.size();
	}

	@Override
	public Object getItem(int position) {
		return artMagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier row is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		// A recycled row is reused as it is; every field below is overwritten, so no value carries
		// over from the item it showed before.
		if(convertView == null){
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.art_mag_item, null);
		}
		else{
			v = convertView;
		}
		// The German locale groups with dots and uses a comma for decimals, so 1234.5 becomes
		// "1.234,50" and 0 becomes "0,00".
		DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(Locale.GERMANY);
		df.applyPattern("#,##0.00");
		
		TextView txtMagacin = (TextView)v.findViewById(R.id.txtMagacinItem);
		TextView txtCijena = (TextView)v.findViewById(R.id.txtCijenaItem);		
		TextView txtCSaPor = (TextView)v.findViewById(R.id.txtCSaPorItem);
		TextView txtKol = (TextView)v.findViewById(R.id.txtKolItem);
		TextView txtRez = (TextView)v.findViewById(R.id.txtRezItem);
		TextView txtSlob = (TextView)v.findViewById(R.id.txtSlobItem);
		TextView txtNar = (TextView)v.findViewById(R.id.txtNarItem);
		TextView txtPor = (TextView)v.findViewById(R.id.txtPorItem);		
		TextView txtRek = (TextView)v.findViewById(R.id.txtRekItem);
		TextView txtRev = (TextView)v.findViewById(R.id.txtRevItem);
		TextView txtServis = (TextView)v.findViewById(R.id.txtServisItem);
		
		ArtiklMagacin a = (ArtiklMagacin)getItem(position);
		
		txtMagacin.setText(a.getMagacin().getNaziv());
		txtCijena.setText(String.valueOf(df.format(a.getArtikl().getCena())));
		txtCSaPor.setText(String.valueOf(df.format(a.getArtikl().getCenaSaPor())));
		txtKol.setText(String.valueOf(df.format(a.getArtikl().getKolicina())));
		txtRez.setText(String.valueOf(df.format(a.getArtikl().getRezervisano())));
		txtSlob.setText(String.valueOf(df.format(a.getArtikl().getSlobodno())));
		txtNar.setText(String.valueOf(df.format(a.getArtikl().getNarudzba())));
		txtPor.setText(String.valueOf(df.format(a.getArtikl().getPorudzba())));
		txtRek.setText(String.valueOf(df.format(a.getArtikl().getReklamirano())));
		txtRev.setText(String.valueOf(df.format(a.getArtikl().getRevers())));
		txtServis.setText(String.valueOf(df.format(a.getArtikl().getServis())));
		
		return v;
	}
	
	

}
