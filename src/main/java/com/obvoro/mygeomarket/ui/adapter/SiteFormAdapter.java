/*
 * Shows a site form as an expandable list, with one group per FormGroup value and, under each
 * group, the FormEnum fields of data that belong to it. Group rows show the title in upper case,
 * an expand indicator and a progress bar of how many of the group's fields are filled in the
 * SiteForm model. The opinion group counts as full when the opinion string is a positive number.
 * Child rows use one of three layouts chosen by field type: text values and pickers,
 * multiple-choice codes decoded into string resources, or a star rating bound to the opinion
 * string and the external rating listener. setForm must be called before any row is drawn.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.FormModelGroup;
import com.obvoro.mygeomarket.core.model.SiteForm;
import com.obvoro.mygeomarket.core.model.enumform.FormEnum;
import com.obvoro.mygeomarket.core.model.enumform.FormGroup;
import com.obvoro.mygeomarket.core.model.enumform.FormType;
import com.obvoro.mygeomarket.core.model.enumform.TransportEnum;
import com.obvoro.mygeomarket.utils.CustomTextWatcher;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ResourcesUtils;
import com.obvoro.mygeomarket.utils.adapter.AbstractExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EBean;

@EBean
public class SiteFormAdapter extends AbstractExpandableListAdapter<FormEnum> {

	/**
	 * Source of every displayed value; it is read in every group and child view, so it must be set
	 * before the list draws.
	 */
	private SiteForm form;

	/**
	 * Values returned by getChildType must stay between 0 and this count minus one, since the list
	 * uses them to pick a recycled view per type.
	 */
	private final int ITEM_CHILD_TYPE_COUNT = 4;
	private final int ITEM_CHILD_TYPE_TEXT = 0;
	private final int ITEM_CHILD_TYPE_MULTIPLE_CHOICES = 2;

	private final int ITEM_CHILD_TYPE_STAR = 1;

	private RatingBar.OnRatingBarChangeListener ratingBarListener;
	/**
	 * The rating is kept as text and parsed with Float.valueOf, both for the star row and for the
	 * opinion group's progress.
	 */
	private String opinion;

	private int lastFocussedPosition;
	private Handler handler = new Handler();
	private final HashMap<FormEnum, CustomTextWatcher> map = new HashMap<>();

	public SiteFormAdapter(Context context) {
		super(context);
	}

	public void setRatingBarListener(RatingBar.OnRatingBarChangeListener ratingBarListener) {
		this.ratingBarListener = ratingBarListener;
	}

	/**
	 * Count group
	 */
	@Override
	public int getGroupCount() {
		return FormGroup.values().length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from FormEnum, while getChild indexes the filtered data list, so data
		// must contain every field of the group or getChild goes out of range.
		return FormEnum.getSizeForGroup(FormGroup.values()[groupPosition]);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id; for example, group 2 child 5 gives 2005. Ids stay
		// distinct while groups have fewer than 1000 children.
		return groupPosition * 1000 + childPosition;
	}

	@Override
	public FormGroup getGroup(int position) {
		return FormGroup.values()[position];
	}

	@Override
	public FormEnum getChild(int groupPosition, int childPosition) {
		return getListForGroup(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public int getChildTypeCount() {
		return ITEM_CHILD_TYPE_COUNT;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// recuperation holder
		HolderGroup holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.site_form_list_header, parent, false);
			holder = new HolderGroup();

			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.headerProgressBar);
			holder.title = (TextView) convertView.findViewById(R.id.headerTitle);
			holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);

			FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.title);

			convertView.setTag(holder);
		}
		// recyclage holder
		holder = (HolderGroup) convertView.getTag();
		final FormGroup group = getGroup(groupPosition);
		// Null when the model has no values for this group; the opinion group then falls back to
		// the opinion string.
		FormModelGroup formGroup = form.getForms().getGroup(group);

		holder.progressBar.setMax(100);
		if (formGroup != null) {
			int filledPercent = getFilledCountPercent(formGroup, group);
			holder.progressBar.setProgress(filledPercent);
		} else if (group == FormGroup.OPINION && opinion != null && !opinion.isEmpty() && Float.valueOf(opinion) > 0) {
			holder.progressBar.setProgress(100);
		} else {
			holder.progressBar.setProgress(0);
		}

		// affectation donnees
		holder.title.setText(context.getString(group.getResStr()).toUpperCase());

		if(isExpanded) {
            holder.indicator.setImageResource(R.drawable.fleche_derouleur_haut);
        }
        else {
            holder.indicator.setImageResource(R.drawable.fleche_derouleur_bas);
        }
		return convertView;
	}

	/**
	 * Returns the truncated percentage of the group's fields with a non-empty value. For example,
	 * 3 of 4 filled gives 3/4*100 = 75, and 2 of 3 gives 66. A group with no fields yields 0f/0f =
	 * NaN, which the int cast turns into 0.
	 */
	public int getFilledCountPercent(FormModelGroup formGroup, FormGroup group) {
		float countGroup = FormEnum.getSizeForGroup(group);
		float countFilled = 0f;
		for (FormEnum formEnum : FormEnum.getEnumGroup(group)) {
			if (formGroup.getValue(formEnum) != null)
				if (formGroup.getValue(formEnum) != null && !formGroup.getValue(formEnum).isEmpty()) {
					countFilled ++;
				}
		}
		return (int) (countFilled / countGroup * 100);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		HolderItem holder;

		// getChildType maps the field type to one of three layouts. A recycled convertView is only
		// handed back for the same type, so its tag holds the matching holder.
		int type = getChildType(groupPosition, childPosition);
		switch (type) {
		case ITEM_CHILD_TYPE_MULTIPLE_CHOICES:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.site_form_list_item, parent, false);
				holder = new HolderItem();
				holder.data = (TextView) convertView.findViewById(R.id.itemData);
				holder.title = (TextView) convertView.findViewById(R.id.itemTitle);
				holder.lastView = convertView.findViewById(R.id.lastView);
				convertView.setTag(holder);
				FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.title);
			}
			// Recyclage holder
			holder = (HolderItem) convertView.getTag();
			final FormEnum itemMult = getChild(groupPosition, childPosition);
			holder.title.setText(itemMult.getResStr());
			holder.lastView.setVisibility(isLastChild ? View.VISIBLE : View.GONE);

			final FormModelGroup modelItemMult = form.getForms().getGroup(itemMult.getGroup());
			// The dash is the default shown when the model group is missing or no code decodes.
			holder.data.setText(" - ");
			if (modelItemMult != null) {
				String existingValue = modelItemMult.getValue(itemMult);
				Logger.error("ExistingValue : " + existingValue);
				// The stored value is a dash-separated list of numeric codes. Spaces are removed
				// first, so "1 - 3" becomes "1-3" and splits into "1" and "3".
				existingValue = existingValue == null ? "" : existingValue.replace(" ", "");
				String[] values = existingValue.split(Pattern.quote("-"));
				String allData = "";

				for (int i = 0; i < values.length; i++) {
					String val = values[i];
					if(!val.isEmpty()){
						int id = -1;
						// Codes that are not numbers leave id at -1 and are skipped, as are codes
						// for which getStringById returns -1.
						try {
							id = TransportEnum.getStringById(Integer.parseInt(val));
						} catch (NumberFormatException e) {

						}

						if (id != -1) {
							allData += context.getString(id);
							allData += " - ";
						}
					}
				}

				if (!allData.isEmpty()) {
					// Every appended label ends with " - ", so cutting the last two characters
					// drops the final dash: "A - B - " becomes "A - B ".
					if(allData.charAt(allData.length()-2) == '-'){
						allData = allData.substring(0, allData.length() - 2);
					}
					holder.data.setText(allData);
				}
			}
			break;

		case ITEM_CHILD_TYPE_TEXT:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.site_form_list_item, parent, false);
				holder = new HolderItem();
				holder.data = (TextView) convertView.findViewById(R.id.itemData);
				holder.title = (TextView) convertView.findViewById(R.id.itemTitle);
				holder.lastView = convertView.findViewById(R.id.lastView);
				convertView.setTag(holder);
				FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.title);
			}
			// Recyclage holder
			holder = (HolderItem) convertView.getTag();
			final FormEnum itemText = getChild(groupPosition, childPosition);
			holder.title.setText(itemText.getResStr());
			holder.lastView.setVisibility(isLastChild ? View.VISIBLE : View.GONE);

			final FormModelGroup modelItemText = form.getForms().getGroup(itemText.getGroup());
			holder.data.setText(" - ");
			if (modelItemText != null) {
				switch (itemText.getType()) {
				case PICKER:
					// Pickers without an id picker hold a boolean string, shown as yes or no; an
					// empty or missing value shows the dash.
					if (itemText.getIdPicker() == -1) {
						if (modelItemText.getValue(itemText) != null && !modelItemText.getValue(itemText).isEmpty()) {
							holder.data.setText(Boolean.parseBoolean(modelItemText.getValue(itemText))
									? R.string.picker_yes : R.string.picker_no);
						} else {
							holder.data.setText(" - ");
						}
					}
					// numeric picker values map to a "picker_<n>" string resource
					try {
						// A boolean string, a null or any other non-numeric value throws here and
						// is only logged, leaving the text already set; a value of 0 also leaves
						// the text unchanged.
						int pickerValue = Integer.parseInt(modelItemText.getValue(itemText));
						if (pickerValue != 0) {
							holder.data.setText(ResourcesUtils.findResouceWithString(context,
									"picker_" + pickerValue, ResourcesUtils.ResourcesEnum.STRING));
						}
					} catch (NumberFormatException e) {
						Logger.error("number format error");
					}
					break;
				default:
					// Text and number fields show the stored value as it is.
					holder.data.setText(modelItemText.getValue(itemText));
					break;
				}
				Logger.info("modelGroup %s", modelItemText.getValue(itemText));
			}
			break;

		case ITEM_CHILD_TYPE_STAR:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.site_form_list_item_star, parent, false);
					holder = new HolderItem();
					holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingData);
					holder.title = (TextView) convertView.findViewById(R.id.itemTitle);
					holder.lastView = convertView.findViewById(R.id.lastView);
					convertView.setTag(holder);
					FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.title);
				}
				// Recyclage holder
				holder = (HolderItem) convertView.getTag();
				FormEnum itemStar = getChild(groupPosition, childPosition);
				holder.lastView.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
				holder.title.setText(itemStar.getResStr());
				// The listener is attached before setRating, so a rating set while binding can
				// also reach it.
				holder.ratingBar.setOnRatingBarChangeListener(ratingBarListener);
				if (opinion != null && !opinion.isEmpty()) {
					holder.ratingBar.setRating(Float.valueOf(opinion));
				}
			break;
		}
		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Text and number share the text layout, and any type not tested here also falls back to
		// 0, the text layout.
		FormType type = getChild(groupPosition, childPosition).getType();
		if (type == FormType.TEXT || type == FormType.NUMBER) {
			return ITEM_CHILD_TYPE_TEXT;
		} else if (type == FormType.STAR) {
			return ITEM_CHILD_TYPE_STAR;
		} else if (type == FormType.MULTIPLE_CHOICES) {
			return ITEM_CHILD_TYPE_MULTIPLE_CHOICES;
		}
		return 0;
	}

	/**
	 * Filters data to the fields of one group, keeping data's order. A new list is built on every
	 * call, including each getChild call.
	 */
	public List<FormEnum> getListForGroup(FormGroup item) {
		List<FormEnum> answer = new ArrayList<>();
		// et on va parcourir notre liste pour tester toutes les valeurs
		for (FormEnum formEnum : data) {
			if (formEnum.getGroup() == item) {
				answer.add(formEnum);
			}
		}
		return answer;
	}

	public void setForm(SiteForm form) {
		this.form = form;
	}

	private class HolderGroup {
		public ProgressBar progressBar;
		public TextView title;
		public ImageView indicator;
	}

	private class HolderItem {
		public TextView title;
		public EditText edit;
		public View lastView;
		public TextView data;
		public RatingBar ratingBar;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

}
