/*
 * Adapts a ListPreference so the chosen value lives in mStrSelected and reaches storage only
 * through saveValueName, while labels and values come from the list attributes. onSetInitialValue
 * seeds the field from storage, setValue changes only the field, and saveValueName both stores the
 * value and announces the change.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class ColorSelectListDialogPreference extends ListPreference
{
	String              mStrSelected    = "";
	int                 mEntryCount     = 0;
	private CharSequence[] mEntries     = null;
	private CharSequence[] mEntryValues = null;

	public ColorSelectListDialogPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreference);
		a.recycle();

		this.mEntries      = getEntries();
		this.mEntryValues  = getEntryValues();

		// mEntryCount ends up as the shorter of the two array lengths, so 5 labels with 4 values
		// gives 4.
		int entry_cnt = mEntries.length;
		int value_cnt = mEntryValues.length;

		if ((entry_cnt == value_cnt))
		{
			this.mEntryCount = entry_cnt;
		}
		else
		{
			if (entry_cnt < value_cnt ) {
				this.mEntryCount = entry_cnt;
			}
			else {
				this.mEntryCount = value_cnt;
			}
		}
	}

	@Override
	protected void
	onSetInitialValue(Object obj)
	{
		if (obj != null)
		{
			// A stored string takes precedence; obj, the XML default read by onGetDefaultValue, is
			// used only when nothing is stored yet.
			mStrSelected = getPersistedString((String)obj);
		}
		else
		{
			mStrSelected = getPersistedString(mStrSelected);
		}
	}

	@Override
	public void setValue(String value)
	{
		if (value != null) {
			mStrSelected = value;
		}
	}

	@Override
	protected Object
	onGetDefaultValue(TypedArray a, int index)
	{
		return(a.getString(index));
	}

	public String retrieveValueName()
	{
		return getPersistedString("");
	}

	public String getmStrSelected() {
		return mStrSelected;
	}

	public CharSequence[] getDialogEntries() {
		return mEntries;
	}

	public CharSequence[] getDialogEntryValues() {
		return mEntryValues;
	}

	public void saveValueName(String value)
	{
		boolean needChange;

		// Nothing is written or announced for a null value or for the value already selected, so
		// saving the same choice again does nothing.
		if ((value != null) && (!mStrSelected.equals(value)) )
		{
			needChange = true;
		}
		else
		{
			needChange = false;
		}

		if (needChange)
		{
			mStrSelected = value;

			persistString(value);

			notifyChanged();
		}
	} // saveValueName
}
