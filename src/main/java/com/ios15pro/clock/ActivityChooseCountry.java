/*
 * Builds its list in code from the platform's time zone ids, sorted by display name, and ends with
 * RESULT_OK once a city is tapped.
 */
package com.ios15pro.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimeZone;

import app.alarm.model.CityItem;

/** Lists the cities of TimeZone's "Region/City" ids; a tap returns the city as Gson JSON in "data". */
public class ActivityChooseCountry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<CityItem> cities = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // Exactly one slash after a listed region: "America/New_York" passes, while
            // "America/Argentina/Buenos_Aires" and "Etc/UTC" do not.
            if (id.matches("(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/[^/]+")) {
                // The part after the slash, with underscores turned into spaces, becomes the name,
                // as in "New York".
                cities.add(new CityItem(id.hashCode(), id.substring(id.indexOf('/') + 1).replace('_', ' '), id));
            }
        }
        cities.sort(Comparator.comparing(city -> city.name));
        ArrayList<String> names = new ArrayList<>();
        // names is filled in the sorted order, so a list position indexes cities directly.
        for (CityItem city : cities) names.add(city.name);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("data", new Gson().toJson(cities.get(position))));
            finish();
        });
        setContentView(list);
    }
}
