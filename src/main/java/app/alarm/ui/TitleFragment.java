/*
 * Edits the title of the alarm held by the host activity. Each keystroke writes the text straight
 * into that activity's AlarmData, and empty text stores the default alarm string instead. The
 * clear button is shown only while the field has text, and the cancel button goes back through the
 * activity.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.core.content.res.ResourcesCompat;

import com.ios15pro.clock.ActivityAddAlarm;
import com.ios15pro.clock.R;

import java.util.ArrayList;

import app.alarm.model.AlarmData;

public class TitleFragment extends Fragment
{
	public EditText titleEdit;
	public ImageView clearButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_title, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		View cancelButton = view.findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if(getActivity() != null)
					getActivity().onBackPressed();
			}
		});

		clearButton = view.findViewById(R.id.im_close);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Clearing fires onTextChanged, which hides this button and resets the title to
				// the default.
				titleEdit.setText("");
			}
		});

		// Bound after the clear listener is set; that works because the listener only reads
		// titleEdit when clicked.
		titleEdit = view.findViewById(R.id.edt_title);

		titleEdit.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.normal));
		titleEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String title = getString(R.string.alarm);
				if(s.toString().isEmpty())
					clearButton.setVisibility(View.INVISIBLE);
				else
				{
					clearButton.setVisibility(View.VISIBLE);
					title = s.toString();
				}

				// Nothing is saved here; the change lives only in the activity's AlarmData.
				getAlarmData().title = title;
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// Setting the text fires the watcher, so the clear button starts out visible or hidden to
		// match the existing title.
		titleEdit.setText(getAlarmData().title);
	}

	/**
	 * When getActivity() is null, each call builds a new AlarmData, so a title written to it is not kept.
	 */
	public final AlarmData getAlarmData()
	{
		// The cast assumes the host is ActivityAddAlarm; any other host activity throws
		// ClassCastException.
		ActivityAddAlarm activity = (ActivityAddAlarm) getActivity();
		if(activity != null)
			return activity.alarmData;

		return new AlarmData
		(
			-1,
			true,
			true,
			getString(R.string.alarm),
			"",
			new ArrayList<>(),
			System.currentTimeMillis(),
			-1
		);
	}
}
