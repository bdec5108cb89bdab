/*
 * A list adapter that owns an ArrayList of ArtiklMagacin entries. The list is grown one entry at a
 * time by addArtiklMagacin and shrunk by position with deleteArtikl, and each change notifies the
 * attached view. getView fills an art_mag_item row with the naziv of the entry's magacin and ten
 * numeric values of its artikl, all formatted with German separators and two decimals.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.ArtiklMagacin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ArtMagAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created empty by the Context constructor. It is changed only through the add and delete
	 * methods, so the view is notified each time.
	 */
	private ArrayList<ArtiklMagacin> artMagList;

	public ArtMagAdapter() {
	}
	
	public ArtMagAdapter(Context context) {
		this.context = context;
		artMagList = new ArrayList<ArtiklMagacin>();		
	}
	
	public void addArtiklMagacin(ArtiklMagacin artMag) {
		artMagList.add(artMag);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the entry by position. An index outside 0 to size-1 throws IndexOutOfBoundsException
	 * from the ArrayList.
	 */
	public void deleteArtikl(int index) {
		artMagList.remove(index);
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
		// The position doubles as the id, so ids shift after a delete. For example, after removing
		// index 0, the entry that was at 1 reports id 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// A view is inflated only when none is recycled. Otherwise the reused row's text views are
		// overwritten below, so no old values remain.
		if ( view == null ) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			view = vi.inflate(R.layout.art_mag_item, null);
		}
		
		// The German locale uses '.' for grouping and ',' for decimals, so 1234.5 becomes
		// "1.234,50". A new formatter is built on every getView call.
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.GERMANY);
		df.applyPattern("#,##0.00");
		
		TextView txtMagacin = (TextView) view.findViewById(R.id.txtMagacinItem);
		TextView txtCijena = (TextView) view.findViewById(R.id.txtCijenaItem);
		TextView txtCSaPor = (TextView) view.findViewById(R.id.txtCSaPorItem);
		TextView txtKolicina = (TextView) view.findViewById(R.id.txtKolItem);
		TextView txtRezervisano = (TextView) view.findViewById(R.id.txtRezItem);
		TextView txtSlobodno = (TextView) view.findViewById(R.id.txtSlobItem);
		TextView txtNarudzba = (TextView) view.findViewById(R.id.txtNarItem);
		TextView txtPorudzba = (TextView) view.findViewById(R.id.txtPorItem);
		TextView txtReklamirano = (TextView) view.findViewById(R.id.txtRekItem);
		TextView txtRevers = (TextView) view.findViewById(R.id.txtRevItem);
		TextView txtServis = (TextView) view.findViewById(R.id.txtServisItem);
		
		ArtiklMagacin artMag = (ArtiklMagacin) getItem(position);
		
		txtMagacin.setText( artMag.getMagacin().getNaziv() );
		// df.format already returns a String, so String.valueOf passes the text through unchanged.
		txtCijena.setText( String.valueOf( df.format( artMag.getArtikl().getCena() ) ) );
		txtCSaPor.setText( String.valueOf( df.format( artMag.getArtikl().getCenaSaPor() ) ) );		
		txtKolicina.setText( String.valueOf( df.format( artMag.getArtikl().getKolicina() ) ) );
		txtRezervisano.setText( String.valueOf( df.format( artMag.getArtikl().getRezervisano() ) ) );
		txtSlobodno.setText( String.valueOf( df.format( artMag.getArtikl().getSlobodno() ) ) );
		txtNarudzba.setText( String.valueOf( df.format( artMag.getArtikl().getNarudzba() ) ) );
		txtPorudzba.setText( String.valueOf( df.format( artMag.getArtikl().getPorudzba() ) ) );
		txtReklamirano.setText( String.valueOf( df.format( artMag.getArtikl().getReklamirano() ) ) );
		txtRevers.setText( String.valueOf( df.format( artMag.getArtikl().getRevers() ) ) );
		txtServis.setText( String.valueOf( df.format( artMag.getArtikl().getServis() ) ) );
		
		return view;
	}

}
