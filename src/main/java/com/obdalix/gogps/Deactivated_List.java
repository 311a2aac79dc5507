/*
 * Shows, as a plain list, the deactivated devices that WebService.getdeactive returns for the
 * RegID from the launching intent; all of the work happens once, in onCreate.
 */
package com.obdalix.gogps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class Deactivated_List extends Activity {
	ListView lvDeactivate_List;
	ArrayAdapter adapter;
	private ArrayList<String> listSP;
	private String[] pvlist;
	String rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_diactivated);
		rid=getIntent().getExtras().getString("RegID");
		DeactivatedListData(rid);
	}

	public void DeactivatedListData(String rid) {
		WebService ws= new WebService();
		SoapObject result=ws.getdeactive(rid);
		// Each top-level property of the SOAP result becomes one row through toString, in server
		// order, and a result with zero properties gives an empty list.
		int i=result.getPropertyCount();
		listSP = new ArrayList<String>();
		for(int a=0;a<i;a++){
			listSP.add(result.getProperty(a).toString());
		}
		lvDeactivate_List=(ListView) findViewById(R.id.lvdiactive_devices_List);
		adapter = new ArrayAdapter<String>(this,R.layout.deactive_device_list,listSP);

		lvDeactivate_List.setAdapter(adapter);
	}
}
