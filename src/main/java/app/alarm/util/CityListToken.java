package app.alarm.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.alarm.model.CityItem;

/** The Gson type of the saved city list. */
public class CityListToken extends TypeToken<ArrayList<CityItem>> {
}
