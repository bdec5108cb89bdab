/*
 * Shows each partner's debt summary: the partner id and name, then total debt, the amount outside
 * payment terms and debt older than 30 days, each in KM. Every amount is coloured through
 * setAmountColor. That method turns positive values red and restores the view's original colour
 * otherwise, so a recycled row never keeps red from an earlier partner.
 */
package ec.net.prokontik.online.adapters;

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
import ec.net.prokontik.online.models.Dugovanje;

import java.text.DecimalFormat;
import java.util.List;

public class CustomViewAdapterDugovanje extends BaseAdapter{

	private List<Dugovanje> dugovanja;
	private LayoutInflater inflater;
	/**
	 * Shared by all instances and formats in the default locale; in an English locale 1234.5
	 * prints as "1,234.50" and is shown as "1,234.50 KM".
	 */
	private static final DecimalFormat decFormat = new DecimalFormat("#,##0.00");
	
	public CustomViewAdapterDugovanje(Activity activity, List<Dugovanje> dugovanja){
		
		this.dugovanja = dugovanja;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		System.out.println("ADAPTER KREIRAN!!!");
	}
	
	
	@Override
	public int getCount() {
		return dugovanja.size();
	}

	@Override
	public Object getItem(int position) {
		return dugovanja.get(position);
	}

	@Override
	public long getItemId(int id) {		
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Dugovanje d = dugovanja.get(position);
		
		if(view == null){
			view = inflater.inflate(R.layout.dugovanje, null);
		}
		
		TextView txtParNaziv = (TextView)view.findViewById(R.id.txtParNaziv);		
		TextView txtDuguje = (TextView)view.findViewById(R.id.txtDuguje);
		TextView txtPotrazuje = (TextView)view.findViewById(R.id.txtPotrazuje);
		TextView txtPeko30 = (TextView)view.findViewById(R.id.txtPeko30);
		TextView txtUkDugValue = (TextView)view.findViewById(R.id.txtUkDugValue);
		TextView txtVanValValue = (TextView)view.findViewById(R.id.txtVanValValue);
		TextView txtPreko30Value = (TextView)view.findViewById(R.id.txtPreko30Value);
		
		txtParNaziv.setText(d.getParID() + " - " + d.getPartner());
		
		// positive amounts are shown in red
		setAmountColor(txtUkDugValue, d.getUkupanDug());
		
		setAmountColor(txtVanValValue, d.getVanValuteTotal());
		
		setAmountColor(txtPreko30Value, d.getDugovanjePreko30());
		
		// The label texts are set in code on every call rather than read from the layout.
		txtDuguje.setText("UKUPAN DUG:");
		txtPotrazuje.setText("VAN VALUTE:");
		txtPeko30.setText("DUG PREKO 30 DANA:");
		
		txtUkDugValue.setText(String.format("%s KM", decFormat.format(d.getUkupanDug())));
		txtVanValValue.setText(String.format("%s KM", decFormat.format(d.getVanValuteTotal())));
		txtPreko30Value.setText(String.format("%s KM", decFormat.format(d.getDugovanjePreko30())));
		
		return view;
	}

	/**
	 * On the first call for a view its original text colours are saved in the view's tag, so a
	 * later zero or negative amount can restore them after a positive one turned the text red. For
	 * example, 150 shows red and a following 0 on the same recycled view goes back to the saved
	 * colour. This relies on the view's tag not being used for anything else.
	 */
	private static void setAmountColor(TextView tv, double amount) {
		if (tv.getTag() == null)
			tv.setTag(tv.getTextColors());
		if (amount > 0)
			tv.setTextColor(Color.RED);
		else
			tv.setTextColor((ColorStateList) tv.getTag());
	}

}
