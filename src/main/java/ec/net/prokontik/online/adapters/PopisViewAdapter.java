/*
 * Shows a list of Artikl for a count, with each row giving "proID - name" and three quantities,
 * coloured by how the old quantity compares with the actual one. Rows always use the popis_artikl
 * layout, and the inflater is fetched once in the constructor. The adapter has no methods that
 * change the list.
 */
package ec.net.prokontik.online.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Artikl;

import java.util.List;

public class PopisViewAdapter extends BaseAdapter{
	private Context context;
	private List<Artikl> artikli;
	/**
	 * Fetched once from the Activity and reused for every new row.
	 */
	private LayoutInflater inflater;

	public PopisViewAdapter(Activity context, List<Artikl> artikli){
		this.context = context;
		this.artikli = artikli;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount(){
		return artikli.size();
	}

	@Override
	public Object getItem(int position){
		return artikli.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent){
		
		Artikl tempPopis = artikli.get(position);
		
		// Only new rows are inflated. Every text and every colour is set again below, so a reused
		// row keeps nothing from its previous item.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.popis_artikl, null);
		}
		
		TextView txtNameView = (TextView)convertView.findViewById(R.id.txtTitle);
		TextView txtKolView = (TextView)convertView.findViewById(R.id.lblPopisKol);
		TextView txtStaraKolView = (TextView)convertView.findViewById(R.id.lblPopisStaraKol);
		TextView txtStvarnaKolView = (TextView)convertView.findViewById(R.id.lblPopisStvarnaKol);
		String txtName = tempPopis.getProID()+" - "+tempPopis.getNaziv();
		
		// Names longer than 80 characters keep only their first 80; a 95-character "proID - name"
		// loses its last 15.
		txtName = (txtName.length()>80)?txtName.substring(0, 80):txtName;
		txtNameView.setText(txtName);
		// The quantities are turned into text by plain concatenation, with no locale formatting.
		txtKolView.setText(tempPopis.getKolicina()+"");
		txtStaraKolView.setText(tempPopis.getStaraKol()+"");
		txtStvarnaKolView.setText(tempPopis.getStvarnaKol()+"");
		
		// mijenja boju ako je artikal snimljen
		if(tempPopis.getStaraKol()==tempPopis.getStvarnaKol()){
			// Equal old and actual quantities are tested first, so 0 and 0 turns green rather than
			// taking the zero branch below.
			txtNameView.setTextColor(context.getResources().getColor(R.color.green));

			txtKolView.setTextColor(context.getResources().getColor(R.color.green));
			txtStaraKolView.setTextColor(context.getResources().getColor(R.color.green));
			txtStvarnaKolView.setTextColor(context.getResources().getColor(R.color.green));
			
		}else if(tempPopis.getStvarnaKol()==0){
			// Reached only when the actual quantity is 0 and the old one is not, for example 4 and
			// 0. The name turns white and the quantities black.
			txtNameView.setTextColor(context.getResources().getColor(R.color.white));

			txtKolView.setTextColor(context.getResources().getColor(R.color.black));
			txtStaraKolView.setTextColor(context.getResources().getColor(R.color.black));
			txtStvarnaKolView.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			// Any other mismatch, for example old 5 and actual 3, turns all four texts red.
			txtNameView.setTextColor(context.getResources().getColor(R.color.red));

			txtKolView.setTextColor(context.getResources().getColor(R.color.red));
			txtStaraKolView.setTextColor(context.getResources().getColor(R.color.red));
			txtStvarnaKolView.setTextColor(context.getResources().getColor(R.color.red));
		}
		
		
		return convertView;
	}
}
