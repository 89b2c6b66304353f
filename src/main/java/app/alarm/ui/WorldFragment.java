/*
 * Keeps a list of world clock cities and shows it in a drag-sortable list through WorldAdapter.
 * The list is read from SharedPreferences when the view is created and changed in three ways: a
 * drag drop, a remove callback from the adapter, and a city returned by ActivityChooseCountry.
 * Every change mutates the same cities list, notifies the adapter, and then saves.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ios15pro.clock.ActivityChooseCountry;
import com.ios15pro.clock.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import app.data.AlarmStorage;
import app.alarm.adapter.WorldAdapter;
import app.alarm.model.CityItem;
import app.alarm.util.CityListToken;

/**
 * The world clock city list. Edit mode turns on drag reordering and hides the add button. Every
 * reorder or addition is saved with AlarmStorage.saveCities.
 */
public class WorldFragment extends Fragment implements View.OnClickListener,
		WorldAdapter.WorldAdapterListener
{
	/**
	 * The same list object is handed to WorldAdapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<CityItem> cities;

	public TextView editButton;
	public ImageView addButton;
	public WorldAdapter worldAdapter;
	public DragSortListView listView;

	public DragSortListView.DropListener dragListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to)
		{
			// A move is a remove followed by an insert, and to counts positions in the shortened
			// list; for example moving 0 to 2 in A, B, C, D gives B, C, A, D.
			CityItem item = cities.get(from);
			cities.remove(from);
			cities.add(to, item);

			worldAdapter.notifyDataSetChanged();
			AlarmStorage.saveCities(getContext(), cities);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_world, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		addButton = view.findViewById(R.id.im_add);
		editButton = view.findViewById(R.id.tv_edit);
		editButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		SharedPreferences preferences = view.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String citiesJson = preferences.getString("arr_ct", "");
		// An empty or missing "arr_ct" value, or JSON that parses to null, falls back to an empty
		// list, so cities is never null.
		cities = !citiesJson.isEmpty() ? new Gson().fromJson(citiesJson, new CityListToken().getType()) : null;
		if(cities == null) cities = new ArrayList<>();

		worldAdapter = new WorldAdapter(view.getContext(), R.layout.item_world, cities, this);

		listView = view.findViewById(R.id.rv_world);
		listView.setDividerHeight(0);
		listView.setDropListener(dragListener);
		listView.setAdapter(worldAdapter);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.im_add)
		{
			Intent i = new Intent(getContext(), ActivityChooseCountry.class);
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(i, 1);
		}
		else
		{
			// Any click that is not the add button is the edit button, since only those two use
			// this listener.
			worldAdapter.editMode = !worldAdapter.editMode;
			worldAdapter.notifyDataSetChanged();

			if(worldAdapter.editMode)
			{
				listView.setDragEnabled(true);
				addButton.setVisibility(View.INVISIBLE);
				editButton.setText(getString(R.string.done));
			}
			else
			{
				listView.setDragEnabled(false);
				addButton.setVisibility(View.VISIBLE);
				editButton.setText(getString(R.string.edit));
			}
		}
	}

	@Override
	public void onRemoveCity(CityItem city)
	{
		// Removes the first element equal to city by CityItem's equals.
		cities.remove(city);
		worldAdapter.notifyDataSetChanged();
		AlarmStorage.saveCities(getContext(), cities);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A cancelled or failed result is dropped before the request code is checked.
		if(resultCode != Activity.RESULT_OK) return;

		if(requestCode == 1)
		{
			if(intent == null) return;

			String dataStr = intent.getStringExtra("data");
			if(dataStr != null && !dataStr.isEmpty())
			{
				CityItem cityItem =
						new Gson().fromJson(dataStr, new TypeToken<CityItem>(){}.getType());

				if(cityItem == null) return;

				// A city whose id already appears in the list, compared with ==, is not added
				// again.
				boolean isSame = false;
				for (CityItem item : cities)
				{
					if(item.id == cityItem.id)
					{
						isSame = true;
						break;
					}
				}
				if(isSame) return;

				// New cities are appended at the end of the list.
				cities.add(cityItem);
				worldAdapter.notifyDataSetChanged();
				AlarmStorage.saveCities(getContext(), cities);
			}
		}
	}
}
