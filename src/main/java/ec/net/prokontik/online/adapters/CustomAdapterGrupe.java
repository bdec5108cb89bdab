/*
 * Shows a list of Grupa groups as single text rows with black text, using each group's toString as
 * the text and alternating the row backgrounds.
 */
package ec.net.prokontik.online.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Grupa;

import java.util.ArrayList;

public class CustomAdapterGrupe extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<Grupa> grupe;

	public CustomAdapterGrupe(Activity activity, ArrayList<Grupa> list){
  		  
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		grupe = list;  
	} 
	
	
	@Override
	public int getCount() {
		return grupe.size();
	}

	@Override
	public Object getItem(int position) {
		return grupe.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the group's own id rather than the position.
		return grupe.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Grupa g = grupe.get(position);

		if(view == null){
			view = inflater.inflate(R.layout.row_grupa, null);   
		}

		// Both background branches and the text colour are set on every call, because a recycled
		// row keeps the colours of the row it showed before.
		TextView txtV = (TextView)view.findViewById(R.id.txtVGrupa);

		// alternate row background colours
		if (position % 2 == 0) {
			txtV.setBackgroundColor(Color.WHITE);						
		}
		else{			
			txtV.setBackgroundColor(Color.LTGRAY);
		}

		txtV.setTextColor(Color.BLACK);
		txtV.setText(g.toString());    

		return view;
	}
}
