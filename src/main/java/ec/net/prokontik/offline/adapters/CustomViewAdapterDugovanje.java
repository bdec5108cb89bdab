/*
 * An adapter for Dugovanje rows. Each row shows "parID - partner", three fixed labels and three
 * amounts with a "KM" suffix. An amount above zero is drawn in red; otherwise its view gets back
 * the default colours captured from the first layout this adapter inflated. That reset matters
 * because a recycled row may still be red from an earlier item.
 */
package ec.net.prokontik.offline.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Dugovanje;

import java.text.DecimalFormat;
import java.util.List;

public class CustomViewAdapterDugovanje extends BaseAdapter {
	
	/**
	 * Static, so all instances share it. The pattern gives two decimals with grouping, for example
	 * 1234.5 becomes "1,234.50" when the default locale uses ',' for grouping.
	 */
	private static final DecimalFormat decFormat = new DecimalFormat("#,##0.00");
	
	private List<Dugovanje> dugovanja;
	
	private LayoutInflater inflater;
	
	/**
	 * The three default colour lists stay null until this adapter inflates its first row.
	 */
	private ColorStateList bojaUkDug;
	private ColorStateList bojaVanVal;
	private ColorStateList bojaPreko30;
	
	public CustomViewAdapterDugovanje(Activity a, List<Dugovanje> dug) {
		super();
		
		dugovanja = dug;		
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		System.out.println("ADAPTER KREIRAN!!!");
	}

	@Override
	public int getCount() {		
		return dugovanja.size();
	}

	@Override
	public Object getItem(int index) {
		return dugovanja.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		Dugovanje dugovanje = dugovanja.get(index);
		
		View vi = view;
		
		if ( vi == null ) {
			vi = inflater.inflate(R.layout.dugovanje, null);
			// Captured only from a freshly inflated view, before any setTextColor call here, so
			// these are the layout's own colours. They are captured only once.
			if ( bojaUkDug == null ) {
				bojaUkDug = ((TextView) vi.findViewById(R.id.txtUkDugValue)).getTextColors();
				bojaVanVal = ((TextView) vi.findViewById(R.id.txtVanValValue)).getTextColors();
				bojaPreko30 = ((TextView) vi.findViewById(R.id.txtPreko30Value)).getTextColors();
			}
		}		
		
		TextView txtNaziv = (TextView) vi.findViewById(R.id.txtParNaziv);
		TextView txtDuguje = (TextView) vi.findViewById(R.id.txtDuguje);
		TextView txtPotrazuje = (TextView) vi.findViewById(R.id.txtPotrazuje);
		TextView txtPreko30 = (TextView) vi.findViewById(R.id.txtPeko30);
		TextView txtUkDugValue = (TextView) vi.findViewById(R.id.txtUkDugValue);
		TextView txtVanValValue = (TextView) vi.findViewById(R.id.txtVanValValue);
		TextView txtPreko30Value = (TextView) vi.findViewById(R.id.txtPreko30Value);		
		
		txtNaziv.setText( dugovanje.getParID() + " - " + dugovanje.getPartner() );
		
		// Positive amounts are shown in red; other amounts get the layout's default colour back.
		if ( dugovanje.getUkupanDug() > 0 ) {
			txtUkDugValue.setTextColor(Color.RED);
		} else if ( bojaUkDug != null ) {
			txtUkDugValue.setTextColor(bojaUkDug);
		}
			
		if ( dugovanje.getVanValuteTotal() > 0 ) {
			txtVanValValue.setTextColor(Color.RED);
		} else if ( bojaVanVal != null ) {
			txtVanValValue.setTextColor(bojaVanVal);
		}
		
		if ( dugovanje.getDugovanjePreko30() > 0 ) {
			txtPreko30Value.setTextColor(Color.RED);
		} else if ( bojaPreko30 != null ) {
			txtPreko30Value.setTextColor(bojaPreko30);
		}
		
		txtDuguje.setText("UKUPAN DUG:");
		txtPotrazuje.setText("VAN VALUTE:");
		txtPreko30.setText("DUG PREKO 30 DANA:");

		// Zero and negative amounts are formatted too. For example, -20 becomes "-20.00 KM" and is
		// not drawn red.
		txtUkDugValue.setText( String.format("%s KM", decFormat.format( dugovanje.getUkupanDug() ) ) );
		
		txtVanValValue.setText( String.format("%s KM", decFormat.format( dugovanje.getVanValuteTotal() ) ) );
		txtPreko30Value.setText( String.format("%s KM", decFormat.format( dugovanje.getDugovanjePreko30() ) ) );
		
		return vi;
	}

}
