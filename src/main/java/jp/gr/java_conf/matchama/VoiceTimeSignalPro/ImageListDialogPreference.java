/*
 * List preference that keeps its own copies of entries, entry values and the selected value
 * string, plus one drawable per entry. The attribute constructor reads a big-image flag and a
 * string array of image paths, resolving each path to a drawable with a placeholder fallback.
 * mStrSelected is loaded in onSetInitialValue, read by ImageListDialogFragment, and updated by
 * saveValueName, which persists the value and notifies listeners. setValue changes only the
 * in-memory copy.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.ListPreference;

@SuppressLint({ "Recycle", "DefaultLocale" })
public class ImageListDialogPreference extends ListPreference {
	private boolean		        mBigImage = false;
	private Context	            mContext;

    // Selected entry value; starts as "" and is persisted only through saveValueName.
    private String		        mStrSelected = "";
	private CharSequence[]		mEntries = null;
	private CharSequence[] 		mEntryValues = null;
	private Drawable[] drawables = null;

	public ImageListDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		int count = array.getIndexCount();

		// When present, index 0 is read as the big-image flag. The last
		// attribute present is read as the id of the image-name string array.
		if ( array.hasValue(0) ) {
			mBigImage = array.getBoolean(0, false);
		}
		if ( count > 0 ) {
			// getIndex(count-1) gives the styleable index of the last attribute actually present.
			int resid = array.getResourceId(array.getIndex(count-1), -1);
			if ( resid != -1 ) {
				String[] imageNames = context.getResources().getStringArray(resid);

				int nCount = imageNames.length;
				if(nCount > 0) {
					drawables = new Drawable[nCount];
					for(int i=0; i< nCount; i++) {

						// Keeps the text after the first '/' up to the last '.', so
						// "res/drawable/bell.png" becomes "drawable/bell", a type/name form that
						// getIdentifier accepts with a null type. Every name needs a '.' after
						// that '/', or substring throws.
						String ImageResourceName = imageNames[i].substring(imageNames[i].indexOf('/') + 1, imageNames[i].lastIndexOf('.'));

						int drawableId = mContext.getResources().getIdentifier(ImageResourceName, null, mContext.getPackageName());
						if(drawableId != 0) {
							try {
								drawables[i] = ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null);
							}catch (Exception e) {e.printStackTrace();}
						} else {
							// Retry as a drawable: "image/bell.png" first gives "bell", which
							// fails, then becomes "drawable/bell".
							ImageResourceName = "drawable/" + ImageResourceName.substring(ImageResourceName.indexOf('/') + 1);

							drawableId = mContext.getResources().getIdentifier(ImageResourceName, null, mContext.getPackageName());
							if(drawableId != 0) {
								try {
									drawables[i] = ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null);
								}catch (Exception e) {e.printStackTrace();}
							} else {
								try {
									// Unresolvable names get a placeholder icon, so images stay
									// aligned with entries.
									drawables[i] = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_list_icon_none, null);
								}catch (Exception e) {e.printStackTrace();}
							}
						}
					}
				}

			}
		}

		array.recycle();

		// Copies whatever the superclass parsed from the attributes into the local fields the
		// dialog reads.
		this.mEntries = super.getEntries();
		this.mEntryValues = super.getEntryValues();

	}

	// Entries and values stay null until setEntries and setEntryValues are called.
	public ImageListDialogPreference(Context context) {
		super(context);

		mBigImage = false;
		mEntries = null;
		mEntryValues = null;

		mContext = context;
	}

	@Override
	public void setEntryValues(int entryValuesResId) {
		super.setEntryValues(entryValuesResId);
		// Before mContext is assigned in the constructor, only the superclass copy is updated.
		if(null != mContext) {
			mEntryValues = mContext.getResources().getStringArray(entryValuesResId);
		}
	}

	@Override
	public void setEntryValues(CharSequence[] entryValues) {
		super.setEntryValues(entryValues);
		// A null array updates the superclass but keeps the previous local copy.
		if(entryValues != null) {
			mEntryValues = entryValues;
		}
	}

	@Override
	public void setEntries(int entriesResId) {
		super.setEntries(entriesResId);
		if(null != mContext)
			mEntries = mContext.getResources().getStringArray(entriesResId);
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		if(entries != null) {
			mEntries = entries;
		}
	}

	@Override
	protected void onSetInitialValue(Object defaultValue) {
		if (defaultValue != null) {
			// Falls back to defaultValue when nothing is persisted. A stored value comes with a
			// null default.
			mStrSelected = getPersistedString((String)defaultValue);
		}
		else {
			mStrSelected = getPersistedString(mStrSelected);
		}
	}

	@Override
	public void setValue(String value) {
		// Null is ignored; nothing is persisted and no change is notified.
		if (value != null) mStrSelected = value;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	// Returns the persisted value, or "" when none is stored.
	public String retrieveValueName() {

		return getPersistedString("");
	}

	public void setImages(Drawable[] image) {
		// Copies the array; an empty array leaves the previous drawables in place.
		int length = image.length;
		if(length > 0) {
			drawables = new Drawable[length];
			System.arraycopy(image, 0, drawables, 0, length);
		}
	}

	public void setBigImages(boolean flag) {
		if(flag) {
			mBigImage = true;
		} else {
			mBigImage = false;
		}
	}

	public boolean getBigImages() {
		return mBigImage;
	}

	public String getmStrSelected() {
		return mStrSelected;
	}

	// Requires entry values to have been set, since mEntryValues starts null.
	public int getEntryCount() {
		return this.mEntryValues.length;
	}

	public CharSequence[] getDialogEntries() {
		return mEntries;
	}

	public CharSequence[] getDialogEntryValues() {
		return mEntryValues;
	}

	public Drawable[] getImages() {
		return drawables;
	}

	// Persists and notifies only when the value differs from the current one, so re-selecting the
	// same entry does nothing.
	public void saveValueName(String value) {
		if(value != null) {
			if (!mStrSelected.equals(value)) {
				mStrSelected = value;
				persistString(value);
				notifyChanged();
			}
		}
	}
}
