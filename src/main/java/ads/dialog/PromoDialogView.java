/*
 * Builds an exit prompt as a full-size view. The constructor picks one of four layouts from a type
 * code, and the chosen build method creates its whole view tree in code and adds it to this
 * layout. Sizes are fixed numbers multiplied by AdSize.getScale(). Promoted content comes from
 * AdManager's item list or its current info record. In every layout, Yes goes to the exit
 * listener, Cancel to the cancel listener and the optional More button to the more listener; the
 * constructor stores the three listeners, and handlers read them only when clicked.
 */
package ads.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.newscups.cups.ads.AdSize;
import com.newscups.cups.ads.canvas.listener.OnExitListener;
import com.newscups.cups.ads.canvas.listener.OnMoreListener;
import com.newscups.cups.ads.canvas.listener.OnNoListener;

import java.util.List;

/**
 * Keeps no references to the views it builds; they are reachable only as children of this layout
 * and through the click handlers that capture them.
 */
public class PromoDialogView extends RelativeLayout {
	
	/**
	 * Any of the three listeners may be null. Every handler tests its listener at click time, so a
	 * null listener just makes that button do nothing.
	 */
	private OnExitListener exitListener;
	private OnNoListener cancelListener;
	private OnMoreListener moreListener;

	/**
	 * The view is complete when the constructor returns. A type other than 101, 102 or 103 matches
	 * no case and leaves this layout with no children.
	 */
	public PromoDialogView(Context context, int type, OnExitListener exitListener, OnNoListener cancelListener, OnMoreListener moreListener) {
		super(context);

		this.exitListener = exitListener;
		this.cancelListener = cancelListener;
		this.moreListener = moreListener;
		
		// 101: exit question, 102: exit question with promoted items, 103: promoted image
		switch(type) {
		case 101:
			buildExitDialog(context);
			break;
		case 102:
			buildItemDialog(context);
			break;
		case 103:
			// Orientation is read once, at construction. Landscape gets the side-by-side photo and
			// text layout, and portrait gets the framed image over a bottom button row; a later
			// rotation does not rebuild the view.
			if (AdSize.isLandscape())
				buildFriendsDialog(context);
			else
				buildImageDialog(context);
		}
	}

	/**
	 * Plain confirmation: a box 320 by 160 units, centered in a full-size canvas, holding the
	 * question, a weighted button row and an invisible close target. At scale 1.5 the box is 480
	 * by 240 pixels. Each call appends one more canvas, so calling any build method a second time
	 * stacks another layer over the first.
	 */
	public void buildExitDialog(final Context context) {
		RelativeLayout canvas = new RelativeLayout(context);
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		RelativeLayout dialog = new RelativeLayout(context);
		dialog.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_bg"));
		// Every scaled size is truncated by the int cast, so 320 at scale 1.33 gives 425 rather
		// than 425.6.
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams((int)(320 * AdSize.getScale()), (int)(160 * AdSize.getScale()));
		dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		canvas.addView(dialog, dialogParams);
		
		// The label is centered in the box with a fixed height of 50 units. The button row below
		// fills the box and pushes its buttons to the bottom edge, so the two do not overlap.
		RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(50 * AdSize.getScale()));
		label1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		TextView label1 = new TextView(context);
		label1.setText("Are you sure to exit?");
		label1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		label1.setTextColor(Color.BLACK);
		label1.setTextSize(18);
		label1.setGravity(Gravity.TOP);
		dialog.addView(label1, label1Params);
		
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The bottom margin of 20 units keeps the buttons off the box's lower border; the side
		// margins inset the row by 20 units on each side.
		buttonsParams.setMargins((int)(20 * AdSize.getScale()), 0, (int)(20 * AdSize.getScale()), (int)(20 * AdSize.getScale()));
		
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.BOTTOM);
		dialog.addView(buttons, buttonsParams);
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 with wrap-content widths splits the row's leftover width evenly among the two
		// or three buttons. This one params object is shared by all of them, so changing it
		// changes every button.
		btnParams.weight = 1;
		
		ImageButton yes = new ImageButton(context);
		yes.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_yes"));
		yes.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(yes, btnParams);
		
		ImageButton more = null;
		// The feature flag is checked once per build. Without it the row holds only Yes and
		// Cancel, in that order; with it, More sits between them.
		if (AdFeatures.isMoreEnabled()) {
			more = new ImageButton(context);
			more.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_more"));
			more.setBackgroundColor(Color.TRANSPARENT);
			buttons.addView(more, btnParams);

			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null)
						moreListener.onMoreClick();
				}
			});
		}
		
		ImageButton no = new ImageButton(context);
		no.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_cancel"));
		no.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(no, btnParams);

		// A transparent 50 by 50 unit button in the box's top-right corner. It has no image, so it
		// is an invisible tap target that behaves like Cancel.
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams((int)(50 * AdSize.getScale()), (int)(50 * AdSize.getScale()));
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		Button closeBtn = new Button(context);
		closeBtn.setBackgroundColor(Color.TRANSPARENT);
		dialog.addView(closeBtn, closeBtnParams);
		
		addView(canvas, canvasParams);
		
		// set listeners
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this layout finishes AdHost.anchorActivity itself, and it does so before
				// notifying the exit listener. The other layouts only notify the listener.
				AdHost.anchorActivity.finish();
				if (exitListener != null)
					exitListener.onExitEvent();
			}
		});
		
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onCancelEvent();
			}
		});
		
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onCancelEvent();
			}
		});
	}

	/**
	 * Exit prompt with one or two promoted item rows above the question. Items are read from
	 * AdManager once, when the prompt is built. The second row is built only when the first branch
	 * below left padding at 0.
	 */
	public void buildItemDialog(final Context context) {
		RelativeLayout canvas = new RelativeLayout(context);
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		List<AdItem> items = AdManager.getItems();
		int padding = 0;
		
		AdItem item1 = null;
		AdItem item2 = null;
		
		// padding serves twice: it shortens the box by one item row, and later it decides whether
		// the second row is built. With one item the box is 320 minus 90, that is 230 units tall.
		if (items.size() == 1) {
			// only one item: the dialog is shorter by one item row
			padding = 90;
			item1 = items.get(0);
		} else {
			// Passes the bounds 0 and size - 1 with a count of 2, and uses the first two returned
			// indices. With three items the bounds are 0 and 2.
			int[] pickedItems = AdHelper.pickRandomIndices(0, items.size() - 1, 2);
			
			item1 = items.get(pickedItems[0]);
			item2 = items.get(pickedItems[1]);
		}

		RelativeLayout dialog = new RelativeLayout(context);
		dialog.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_bg"));
		// Example: one item at scale 2 gives a box of 640 by 460 pixels, and two items give 640 by
		// 640.
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams((int)(320 * AdSize.getScale()), (int)((320 - padding) * AdSize.getScale()));
		dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		canvas.addView(dialog, dialogParams);

		RelativeLayout item1Holder = new RelativeLayout(context);
		item1Holder.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_itembg"));
		// A 280-unit row plus 20-unit margins on both sides spans the full 320-unit box. This
		// first row covers 35 to 125 units from the top.
		RelativeLayout.LayoutParams item1HolderParams = new RelativeLayout.LayoutParams((int)(280 * AdSize.getScale()), (int)(90 * AdSize.getScale()));
		item1HolderParams.setMargins((int)(20 * AdSize.getScale()), (int)(35 * AdSize.getScale()), (int)(20 * AdSize.getScale()), 0);
		dialog.addView(item1Holder, item1HolderParams);

		// These params are reused for the second row's button, so both buttons sit vertically
		// centered at the right edge of their rows.
		RelativeLayout.LayoutParams gotIt1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		gotIt1Params.addRule(RelativeLayout.CENTER_VERTICAL);
		gotIt1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The icon is 60 units square at 10 units from the row's top and left, so it ends at 70.
		// Title and description start at 85 units, which keeps them clear of it.
		RelativeLayout.LayoutParams icon1Params = new RelativeLayout.LayoutParams((int)(60 * AdSize.getScale()), (int)(60 * AdSize.getScale()));
		icon1Params.setMargins((int)(10 * AdSize.getScale()), (int)(10 * AdSize.getScale()), (int)(10 * AdSize.getScale()), 0);
		
		RelativeLayout.LayoutParams title1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		title1Params.setMargins((int)(85 * AdSize.getScale()), (int)(10 * AdSize.getScale()), 0, 0);
		
		RelativeLayout.LayoutParams description1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The right margin of 85 units keeps the single-line description from running under the
		// button at the row's right edge.
		description1Params.setMargins((int)(85 * AdSize.getScale()), (int)(40 * AdSize.getScale()), (int)(85 * AdSize.getScale()), 0);

		ImageButton gotIt1 = new ImageButton(context);
		gotIt1.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_free"));
		gotIt1.setBackgroundColor(Color.TRANSPARENT);
		item1Holder.addView(gotIt1, gotIt1Params);
		
		// The item's URL and id are copied into finals at build time, so the handler opens this
		// item even if AdManager's list changes later.
		final String itemUrl = item1.url;
		final int itemId = item1.id;
		
		gotIt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdHelper.openItem(context, itemUrl, itemId);
			}
		});

		ImageView icon1 = new ImageView(context);
		try {
			// The cache key is "img-" plus the hashCode of the text after the last slash. For
			// "a/b/pic.png" that text is "pic.png". With no slash, or a slash only at index 0, the
			// whole imageUrl is hashed instead. When nothing is cached, a bundled default icon is
			// used. Any exception, such as a NullPointerException from a null imageUrl, is
			// swallowed and leaves the icon empty, but it is still added to the row.
			String fileName = "img-" + item1.imageUrl.hashCode();
			int slashIdx = item1.imageUrl.lastIndexOf('/');
			if (slashIdx > 0) {
				String lastPart = item1.imageUrl.substring(slashIdx + 1);
				fileName = "img-" + lastPart.hashCode();
			}
			Bitmap bmp = AdHelper.loadCachedBitmap(fileName);
			if (bmp != null)
				icon1.setImageBitmap(bmp);
			else
				icon1.setImageResource(ResourceHelper.getResourceId(context, "newcups_more_icon"));
		} catch (Exception ex) {
			
		}
		item1Holder.addView(icon1, icon1Params);

		TextView title1 = new TextView(context);
		title1.setText(item1.title);
		title1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		title1.setTextColor(Color.WHITE);
		title1.setTextSize(16);
		item1Holder.addView(title1, title1Params);

		TextView description1 = new TextView(context);
		description1.setText(item1.description);
		// Single-line mode keeps the description to one line, so it stays within the 90-unit row
		// below the title.
		description1.setSingleLine();
		description1.setTextColor(Color.WHITE);
		description1.setTextSize(12);
		item1Holder.addView(description1, description1Params);
		
		// padding is 0 only when two items were picked. The second row starts at 130 units, 5
		// units below the first row's end at 125, and ends at 220.
		if (padding == 0) {
			RelativeLayout item2Holder = new RelativeLayout(context);
			item2Holder.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_itembg"));
			RelativeLayout.LayoutParams item2HolderParams = new RelativeLayout.LayoutParams((int)(280 * AdSize.getScale()), (int)(90 * AdSize.getScale()));
			item2HolderParams.setMargins((int)(20 * AdSize.getScale()), (int)(130 * AdSize.getScale()), (int)(20 * AdSize.getScale()), 0);
			dialog.addView(item2Holder, item2HolderParams);

			RelativeLayout.LayoutParams title2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			title2Params.setMargins((int)(85 * AdSize.getScale()), (int)(10 * AdSize.getScale()), 0, 0);
			
			RelativeLayout.LayoutParams description2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			description2Params.setMargins((int)(85 * AdSize.getScale()), (int)(40 * AdSize.getScale()), (int)(85 * AdSize.getScale()), 0);
			ImageButton gotIt2 = new ImageButton(context);
			gotIt2.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_free"));
			gotIt2.setBackgroundColor(Color.TRANSPARENT);
			// This reuses the first row's params objects for the button and, below, for the icon.
			// Their rules and margins apply identically to both rows.
			item2Holder.addView(gotIt2, gotIt1Params);
			
			// Captured at build time, like the first item's values, so this button always opens
			// the item shown in this row.
			final String url2 = item2.url;
			final int id2 = item2.id;
			
			gotIt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AdHelper.openItem(context, url2, id2);
				}
			});
			
			ImageView icon2 = new ImageView(context);
			try {
				String fileName = "img-" + item2.imageUrl.hashCode();
				int slashIdx = item2.imageUrl.lastIndexOf('/');
				if (slashIdx > 0) {
					String lastPart = item2.imageUrl.substring(slashIdx + 1);
					fileName = "img-" + lastPart.hashCode();
				}
				Bitmap bmp = AdHelper.loadCachedBitmap(fileName);
				if (bmp != null)
					icon2.setImageBitmap(bmp);
				else
					icon2.setImageResource(ResourceHelper.getResourceId(context, "newcups_more_icon"));
			} catch (Exception ex) {
				
			}
			item2Holder.addView(icon2, icon1Params);

			TextView title2 = new TextView(context);
			title2.setText(item2.title);
			title2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			title2.setTextColor(Color.WHITE);
			title2.setTextSize(16);
			item2Holder.addView(title2, title2Params);

			TextView description2 = new TextView(context);
			description2.setText(item2.description);
			description2.setSingleLine();
			description2.setTextColor(Color.WHITE);
			description2.setTextSize(12);
			item2Holder.addView(description2, description2Params);
		}
		
		//
		// exit question
		//
		RelativeLayout.LayoutParams questionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(50 * AdSize.getScale()));
		// The question is anchored to the box's bottom with a 45-unit margin, which places it just
		// above the button row.
		questionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		questionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		questionParams.setMargins(0, 0, 0, (int)(45 * AdSize.getScale()));
		
		TextView question = new TextView(context);
		question.setText("Are you sure to exit?");
		question.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		question.setTextColor(Color.BLACK);
		question.setTextSize(18);
		dialog.addView(question, questionParams);
		
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The bottom margin here is 10 units instead of the plain prompt's 20, which leaves room
		// for the question above the buttons in the shorter box.
		buttonsParams.setMargins((int)(20 * AdSize.getScale()), 0, (int)(20 * AdSize.getScale()), (int)(10 * AdSize.getScale()));
		
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.BOTTOM);
		dialog.addView(buttons, buttonsParams);
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.weight = 1;
		
		ImageButton yes = new ImageButton(context);
		yes.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_yes"));
		yes.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(yes, btnParams);
		
		ImageButton more = null;
		if (AdFeatures.isMoreEnabled()) {
			more = new ImageButton(context);
			more.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_more"));
			more.setBackgroundColor(Color.TRANSPARENT);
			buttons.addView(more, btnParams);

			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null)
						moreListener.onMoreClick();
				}
			});
		}
		
		ImageButton no = new ImageButton(context);
		no.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_cancel"));
		no.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(no, btnParams);

		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams((int)(50 * AdSize.getScale()), (int)(50 * AdSize.getScale()));
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		Button closeBtn = new Button(context);
		closeBtn.setBackgroundColor(Color.TRANSPARENT);
		dialog.addView(closeBtn, closeBtnParams);

		addView(canvas, canvasParams);
		
		// set listeners
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the plain prompt, Yes here only notifies the exit listener and finishes
				// no activity.
				if (exitListener != null)
					exitListener.onExitEvent();
			}
		});
		
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onCancelEvent();
			}
		});
		
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onCancelEvent();
			}
		});
	}

	/**
	 * Full-screen variant: a tinted backdrop fills the canvas, a title image is centered at the
	 * top, a 48-unit button row sits at the bottom, and a framed promotional image fills the space
	 * between them, inset by margins. Tapping the image opens the current info record.
	 */
	public void buildImageDialog(final Context context) {
		RelativeLayout canvas = new RelativeLayout(context);
		canvas.setBackgroundColor(0xD5303030);
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		label1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		ImageView label1 = new ImageView(context);
		label1.setImageResource(ResourceHelper.getResourceId(context, "newcups_title_exit"));
		canvas.addView(label1, label1Params);
		
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(48 * AdSize.getScale()));
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		canvas.addView(buttons, buttonsParams);
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.weight = 1;
		// The shared weighted params also add 15-unit side gaps and 5-unit vertical gaps around
		// each button in the 48-unit row.
		btnParams.setMargins((int)(15 * AdSize.getScale()), (int)(5 * AdSize.getScale()), (int)(15 * AdSize.getScale()), (int)(5 * AdSize.getScale()));
		
		ImageButton yes = new ImageButton(context);
		yes.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_yes"));
		yes.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(yes, btnParams);
		
		ImageButton more = null;
		if (AdFeatures.isMoreEnabled()) {
			more = new ImageButton(context);
			more.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_more"));
			more.setBackgroundColor(Color.TRANSPARENT);
			buttons.addView(more, btnParams);

			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null)
						moreListener.onMoreClick();
				}
			});
		}
		
		ImageButton no = new ImageButton(context);
		no.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_cancel"));
		no.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(no, btnParams);
		
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// AdSize.largeScreen selects wider insets for the framed image. At scale 1 these are 90 by
		// 81 units per side versus 30 by 55.
		if (AdSize.largeScreen)
			dialogParams.setMargins((int)(90 * AdSize.getScale()),(int)(81 * AdSize.getScale()), (int)(90 * AdSize.getScale()), (int)(81 * AdSize.getScale()));
		else
			dialogParams.setMargins((int)(30 * AdSize.getScale()),(int)(55 * AdSize.getScale()), (int)(30 * AdSize.getScale()), (int)(55 * AdSize.getScale()));
		
		RelativeLayout dialog = new RelativeLayout(context);
		// The frame drawable is picked by appending RandomHelper.nextInt(6) to the resource name,
		// so each build may show a different frame.
		dialog.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_frame_" + RandomHelper.nextInt(6)));
		canvas.addView(dialog, dialogParams);
		
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		ImageView background = new ImageView(context);
		dialog.addView(background, backgroundParams);
		
		// imageUrl is passed to BitmapFactory.decodeFile, so here it is read as a local file path.
		// decodeFile returns null when the file cannot be decoded. The info record is read once,
		// at build time, for the picture.
		background.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AdManager.getInfo().imageUrl)));
		
		// A 70-unit badge sits at the frame's top-right corner.
		RelativeLayout.LayoutParams offerParams = new RelativeLayout.LayoutParams((int)(70 * AdSize.getScale()), (int)(70 * AdSize.getScale()));
		offerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ImageView offer = new ImageView(context);
		dialog.addView(offer, offerParams);
		
		// Values 0 to 2 each pick a badge drawable. Any other value matches no case and leaves the
		// badge with no background.
		switch(RandomHelper.nextInt(3)) {
		case 0:
			offer.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_new"));
			break;
		case 1:
			offer.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_hot"));
			break;
		case 2:
			offer.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_free"));
			break;
		}
		
		addView(canvas, canvasParams);
		
		// set listeners
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitListener != null)
					exitListener.onExitEvent();
			}
		});
		
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onCancelEvent();
			}
		});
		
		background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info record is fetched again at click time, so a tap opens whatever
				// AdManager holds at that moment. That record may differ from the one whose image
				// was decoded at build time.
				AdInfo info = AdManager.getInfo();
				AdHelper.openInfo(context, info.url, info.id, info.position);
			}
		});
	}

	/**
	 * Landscape variant: a framed photo and a text column sit side by side, centered horizontally
	 * across the full height. The column's upper half holds the title, a random line, stars and
	 * Get/More buttons; its lower half holds the exit question with Yes and Cancel. This layout
	 * has no corner close target.
	 */
	public void buildFriendsDialog(final Context context) {
		RelativeLayout canvas = new RelativeLayout(context);
		canvas.setBackgroundColor(0xD5303030);
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		RelativeLayout holder = new RelativeLayout(context);
		canvas.addView(holder, canvasParams);
		
		RelativeLayout.LayoutParams dialogHolderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Wrap-content width with horizontal centering keeps the photo and text column together in
		// the middle of the screen. The canvas backdrop fills the rest.
		dialogHolderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		LinearLayout dialogHolder = new LinearLayout(context);
		dialogHolder.setGravity(Gravity.CENTER);
		dialogHolder.setOrientation(LinearLayout.HORIZONTAL);
		holder.addView(dialogHolder, dialogHolderParams);
		
		// The photo width follows screen height rather than scale. A 720-pixel-tall screen gives
		// 504 pixels for the photo and 504 × 7 / 8 = 441 for the text column, 945 pixels in all.
		int photoWidth = (int)(0.7 * AdSize.getScreenHeight());
		LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(photoWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		
		RelativeLayout photo = new RelativeLayout(context);
		photo.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_frame_" + RandomHelper.nextInt(6)));
		dialogHolder.addView(photo, photoParams);
		
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		ImageView background = new ImageView(context);
		photo.addView(background, backgroundParams);
		
		background.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AdManager.getInfo().imageUrl)));
		background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdInfo info = AdManager.getInfo();
				AdHelper.openInfo(context, info.url, info.id, info.position);
			}
		});
		
		RelativeLayout.LayoutParams offerParams = new RelativeLayout.LayoutParams((int)(45 * AdSize.getScale()), (int)(45 * AdSize.getScale()));
		offerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ImageView offer = new ImageView(context);
		photo.addView(offer, offerParams);
		
		switch(RandomHelper.nextInt(3)) {
		case 0:
			offer.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_new"));
			break;
		case 1:
			offer.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_hot"));
			break;
		case 2:
			offer.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_free"));
			break;
		}
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((photoWidth * 7) / 8, LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout textHolder = new LinearLayout(context);
		textHolder.setOrientation(LinearLayout.VERTICAL);
		dialogHolder.addView(textHolder, textParams);
		
		LinearLayout.LayoutParams upperTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Both halves of the text column share these params: match-parent height with weight 1.
		// The two halves therefore split the column's height equally.
		upperTextParams.weight = 1;
		
		RelativeLayout upperText = new RelativeLayout(context); 
		// Bottom gravity pushes the title block down against the column's midline, toward the exit
		// controls below.
		upperText.setGravity(Gravity.BOTTOM);
		textHolder.addView(upperText, upperTextParams);
		
		LinearLayout.LayoutParams friendsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout friends = new LinearLayout(context);
		friends.setGravity(Gravity.CENTER);
		friends.setOrientation(LinearLayout.VERTICAL);
		upperText.addView(friends, friendsParams);
		
		TextView friendsTitle = new TextView(context);
		friendsTitle.setText(AdManager.getInfo().title);
		friendsTitle.setTextColor(Color.WHITE);
		friendsTitle.setTextSize(22);
		friendsTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		friendsTitle.setGravity(Gravity.CENTER);
		friends.addView(friendsTitle);
		
		LinearLayout.LayoutParams friendsTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		friendsTextParams.setMargins(0, (int)(10 * AdSize.getScale()), 0, 0);
		
		TextView friendsText = new TextView(context);
		// One of three fixed lines is chosen at random. A value outside 0 to 2 leaves the text
		// empty.
		switch (RandomHelper.nextInt(3)) {
		case 0:
			friendsText.setText("Come on,play with your friends!!");
			break;
		case 1:
			friendsText.setText("Wow,can you break the record?");
			break;
		case 2:
			friendsText.setText("Oh,Your friends break a new record!!");
			break;
		}
		friendsText.setTextColor(Color.WHITE);
		friendsText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		friendsText.setTextSize(14);
		friendsText.setGravity(Gravity.CENTER);
		friends.addView(friendsText, friendsTextParams);

		ImageView stars = new ImageView(context);
		stars.setBackgroundResource(ResourceHelper.getResourceId(context, "newcups_dialog_stars"));
		// The stars reuse friendsTextParams, so they get the same 10-unit top gap as the line
		// above them.
		friends.addView(stars, friendsTextParams);
		
		LinearLayout.LayoutParams friendsButtonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		friendsButtonsParams.setMargins(0, (int)(20 * AdSize.getScale()), 0, 0);
		
		LinearLayout friendsButtons = new LinearLayout(context);
		friendsButtons.setGravity(Gravity.CENTER);
		friendsButtons.setOrientation(LinearLayout.HORIZONTAL);
		friends.addView(friendsButtons, friendsButtonsParams);
		
		ImageButton getIt = new ImageButton(context);
		getIt.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_get"));
		getIt.setBackgroundColor(Color.TRANSPARENT);
		friendsButtons.addView(getIt);
		
		ImageButton more = null;
		if (AdFeatures.isMoreEnabled()) {
			more = new ImageButton(context);
			more.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_more"));
			more.setBackgroundColor(Color.TRANSPARENT);
			friendsButtons.addView(more);

			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null)
						moreListener.onMoreClick();
				}
			});
		}
		
		// Get does the same thing as tapping the photo: it reads the info record at click time and
		// opens it through AdHelper.
		getIt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdInfo info = AdManager.getInfo();
				AdHelper.openInfo(context, info.url, info.id, info.position);
			}
		});
		
		RelativeLayout lowerText = new RelativeLayout(context);
		// The lower half reuses upperTextParams, which is what gives the two halves equal weight.
		textHolder.addView(lowerText, upperTextParams);
		
		RelativeLayout.LayoutParams bottomButtonsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomButtonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomButtonsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The Yes/Cancel buttons sit 20 units above the bottom. The question below uses an 85-unit
		// bottom margin, which places it above the buttons in the same half.
		bottomButtonsParams.setMargins(0, 0, 0, (int)(20 * AdSize.getScale()));
		
		LinearLayout bottomButtons = new LinearLayout(context);
		bottomButtons.setGravity(Gravity.CENTER);
		bottomButtons.setOrientation(LinearLayout.HORIZONTAL);
		lowerText.addView(bottomButtons, bottomButtonsParams);
		
		ImageButton yes = new ImageButton(context);
		yes.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_yes"));
		yes.setBackgroundColor(Color.TRANSPARENT);
		bottomButtons.addView(yes);
		
		ImageButton no = new ImageButton(context);
		no.setImageResource(ResourceHelper.getResourceId(context, "newcups_btns_cancel"));
		no.setBackgroundColor(Color.TRANSPARENT);
		bottomButtons.addView(no);

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitListener != null)
					exitListener.onExitEvent();
			}
		});
		
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onCancelEvent();
			}
		});
		
		// exit question
		RelativeLayout.LayoutParams bottomTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomTextParams.setMargins(0, 0, 0, (int)(85 * AdSize.getScale()));
		
		TextView bottomText = new TextView(context);
		bottomText.setText("Are you sure to exit?");
		bottomText.setGravity(Gravity.CENTER);
		bottomText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		bottomText.setTextColor(Color.GRAY);
		bottomText.setTextSize(16);
		bottomText.setGravity(Gravity.TOP);
		lowerText.addView(bottomText, bottomTextParams);
		
		// The canvas is attached last, after the whole tree and every listener are in place.
		addView(canvas, canvasParams);
	}
}
