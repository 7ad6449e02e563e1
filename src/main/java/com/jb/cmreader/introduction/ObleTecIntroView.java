/*
 * Book introduction view that inflates its layout into itself and fills it from the BookInfo or
 * RecInfo given at construction. setContentInfo later overwrites it with a fuller ContentInfo.
 * Covers come from the ImageLoader cache or are fetched asynchronously and delivered through
 * imageLoaded. Shelf state lives in BookDatabase records looked up by sourceType: type 9 marks a
 * shelved book, and type 16 is written when reading starts with no record and is not treated as
 * shelved. Every click is routed through one onClick, and the retry panel calls back into the
 * activity to refetch data.
 */
package com.jb.cmreader.introduction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.database.BookDatabase;
import com.norrobex.database.BookRecord;
import com.norrobex.introduction.BookItemView;
import com.norrobex.protocol.message.reply.ReplyMessage20002;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.DeviceInfo;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.UrlHelper;
import com.norrobex.util.ViewUtil;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.view.LabelItemView;
import com.norrobex.view.LabelWrapLayout;
import com.norrobex.view.LoadingView;
import com.norrobex.view.MarqueeText;
import com.norrobex.view.NetFailShowView;
import com.jb.bdbook.app.R;

import java.util.ArrayList;

import jb.activity.mbook.label.LabelStyles;

public class ObleTecIntroView extends FrameLayout implements View.OnClickListener,
		ImageLoader.Callback, NetFailShowView.OnRetryListener {

	/**
	 * Its runtime type decides how bindData fills the view, whether setContentInfo reloads the
	 * cover and which author an author click searches for.
	 */
	private Object introData;
	private ObleTecBookIntroductionActivity activity;
	/**
	 * Key for every BookDatabase lookup in this view; it is also passed to the reader and to the
	 * activity's refetch.
	 */
	private int sourceType;

	private FrameLayout rootView;
	private NetFailShowView netFailView;
	private LinearLayout progressLayout;
	private ImageView coverView;
	private TextView authorView;
	private ImageLoader imageLoader;
	private Button addToShelfButton;
	private Button readButton;
	private Button downloadButton;

	private ImageView briefExpandView;
	TextView briefView;
	private TextView descriptionView;
	private MarqueeText nameView;
	private TextView priceView;
	private TextView statusView;
	private TextView countView;
	/**
	 * True while the brief shows all lines, false while onClick clamps it to 5 lines.
	 */
	private boolean briefExpanded;
	LinearLayout recommendLayout;
	private TextView sourceLabelView;

	private LabelWrapLayout labelLayout;
	RelativeLayout briefExpandLayout;
	private TextView labelTitleView;
	private View labelDivider;
	private LayoutInflater inflater;
	private String authorName;
	/**
	 * Null until setContentInfo runs; once set it takes priority over bookTitle and bookId when
	 * shelving and opening the reader.
	 */
	private com.obletec.sdk.model.ContentInfo contentInfo;
	/**
	 * bookId and bookTitle come from the construction data and act as fallbacks while contentInfo
	 * is null.
	 */
	private String bookId;
	private String bookTitle;
	/**
	 * Recommendation rows; this stays null if initViews fails before creating the list, which
	 * getBookCount allows for.
	 */
	ArrayList<BookItemView> bookList;
	int addClickCount;
	int readClickCount;

	/**
	 * Defaults are set before initViews so that initViews can replace them, and bindData runs last
	 * because it writes into the views initViews looks up.
	 */
	public ObleTecIntroView(ObleTecBookIntroductionActivity activity,
			int sourceType, Object obj) {
		super(activity);
		addClickCount = 0;
		readClickCount = 0;
		bookList = null;
		imageLoader = ImageLoader.getInstance();
		addToShelfButton = null;
		readButton = null;
		downloadButton = null;
		briefExpanded = false;
		authorName = null;
		recommendLayout = null;
		rootView = null;
		this.activity = activity;
		this.sourceType = sourceType;
		this.introData = obj;
		initViews();
		bindData(obj);
	}

	/**
	 * An empty or null id shows the default cover. Otherwise a bitmap already held by the loader
	 * is used at once, or an async load into AppConfig.coverDir is started and its result arrives
	 * in imageLoaded. The view is tagged with the cover URL before that load.
	 */
	private void loadCover(ImageView imageview, String coverId) {
		if (coverId == null || coverId.equals("") || imageview == null) {
			imageview
					.setImageDrawable(activity
							.getResources()
							.getDrawable(R.drawable.mb_default_norrobex_cover));
		} else {
			Bitmap bitmap = imageLoader.getBitmap(UrlHelper.buildCoverUrl(coverId));
			if (bitmap != null) {
				ViewUtil.setBitmap(imageview,
						bitmap);
			} else {
				imageview
						.setTag(UrlHelper.buildCoverUrl(coverId));
				imageLoader.loadImage(AppConfig.coverDir, UrlHelper.buildCoverUrl(coverId), this, true);
			}
		}
	}

	/**
	 * Both branches fill the same fields, and status and count get fixed placeholder texts until
	 * setContentInfo replaces them. Data of any other type leaves the inflated views as they are.
	 */
	private void bindData(Object obj) {
		if (obj != null) {
			if (obj instanceof BookInfo) {
				BookInfo bookinfo = (BookInfo) obj;
				bookId = bookinfo.bookId;
				bookTitle = bookinfo.getBookName();
				setBookTitle(bookinfo.getBookName());
				briefView.setText(bookinfo.getBrief());
				setAuthor(bookinfo.getAuthor());
				// Prices are in hundredths and are divided by 100F, so 250 shows as 2.5 between
				// the price_tips1 and yuan texts.
				priceView
						.setText((new StringBuilder(String
								.valueOf(
										getResources()
												.getString(
														R.string.price_tips1)))
								.append(bookinfo.getPrice() / 100F))
								.append(
										getResources().getString(
												R.string.yuan)).toString());
				statusView
						.setText(getResources().getString(
								R.string.cm_book_status_1_tips));
				countView
						.setText(getResources()
								.getString(
										R.string.cm_book_count_0_tips));
				loadCover(coverView, bookinfo.bookId);
			} else if (obj instanceof RecInfo) {
				RecInfo recinfo = (RecInfo) obj;
				bookId = recinfo.getBookId();
				bookTitle = recinfo.getBookName();
				setBookTitle(recinfo.getBookName());
				setAuthor(recinfo.getAuthor());
				priceView
						.setText((new StringBuilder(String
								.valueOf(
										getResources()
												.getString(
														R.string.price_tips1)))
								.append(recinfo.getPrice() / 100F))
								.append(
										getResources().getString(
												R.string.yuan)).toString());
				statusView
						.setText(getResources().getString(
								R.string.cm_book_status_1_tips));
				countView
						.setText(getResources()
								.getString(
										R.string.cm_book_count_0_tips));
				loadCover(coverView, recinfo.getBookId());
			}
		}
	}

	/**
	 * Renders the label in black and the author name in #497bc0 through Html.fromHtml. The name is
	 * appended as it is, so a null author shows the text null.
	 */
	private void setAuthor(String author) {
		String html = (new StringBuilder(
				"<font color=#000000>"
						+ getResources()
								.getString(
										R.string.bookintroductionview_10)
						+ "</font> "))
				.append("<font color=#497bc0>").append(author).append("</font>")
				.toString();
		authorView.setText(Html.fromHtml(html));
	}

	/**
	 * Inflating with this as the parent attaches the layout to this view, so lookups through
	 * rootView and through findViewById search the same tree. Any exception is printed and ends
	 * setup at that point, and the fields that come after it stay null.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(activity);
		try {
			rootView = (FrameLayout) inflater
					.inflate(
							R.layout.mb_book_obletec_introduction_layout, this);
			netFailView = (NetFailShowView) rootView
					.findViewById(R.id.ObleTecNetFailView);
			netFailView.setOnRetryListener(this);
			progressLayout = (LinearLayout) rootView
					.findViewById(R.id.ObleTecProgressbarview);
			// The loading animation is added at runtime into the container whose visibility
			// setLoading and setContentInfo switch.
			progressLayout.addView(new LoadingView(activity));
			bookList = new ArrayList();
			recommendLayout = (LinearLayout) rootView
					.findViewById(R.id.reclist);
			coverView = (ImageView) rootView.findViewById(R.id.bookcover);
			nameView = (MarqueeText) rootView
					.findViewById(R.id.CMbookname);
			authorView = (TextView) rootView
					.findViewById(R.id.CMbookauthor);
			authorView.setOnClickListener(this);
			priceView = (TextView) rootView.findViewById(R.id.CMPrice);
			briefView = (TextView) rootView
					.findViewById(R.id.CMBookbrief);
			statusView = (TextView) rootView
					.findViewById(R.id.CMBookStatas);
			countView = (TextView) findViewById(R.id.CMBookCount);
			descriptionView = (TextView) findViewById(R.id.text);
			briefExpandLayout = (RelativeLayout) rootView
					.findViewById(R.id.CMBooklinearexpand);
			briefExpandView = (ImageView) rootView
					.findViewById(R.id.CMBookbriefexpand);
			sourceLabelView = (TextView) findViewById(R.id.CMBookSourceLabel);
			briefExpanded = false;
			briefView.setOnClickListener(this);
			briefExpandView.setOnClickListener(this);
			briefExpandLayout.setOnClickListener(this);
			sourceLabelView.setOnClickListener(this);
			labelTitleView = (TextView) findViewById(R.id.CMlabel_text);
			labelDivider = findViewById(R.id.CMlabel_v2);
			labelLayout = (LabelWrapLayout) rootView
					.findViewById(R.id.CMbook_introduction_labelwraplayout);
			readButton = (Button) rootView
					.findViewById(R.id.CMBookButton_left);
			addToShelfButton = (Button) rootView
					.findViewById(R.id.CMBookAdd2bs_btn);
			downloadButton = (Button) rootView.findViewById(R.id.down_btn);
			addToShelfButton.setOnClickListener(this);
			readButton.setOnClickListener(this);
			downloadButton.setOnClickListener(this);
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	/**
	 * ProtocolResponseHandler fills recommendations only while this returns 0.
	 */
	public int getBookCount() {
		if (bookList != null) {
			return bookList.size();
		} else {
			return 0;
		}
	}

	/**
	 * The cover is reloaded from info.getContentId() only when the intro data carried no book id.
	 * The cover id is stored in AppConfig in every case.
	 */
	public void setContentInfo(com.obletec.sdk.model.ContentInfo info) {
		contentInfo = info;
		authorName = info.getAuthorName();
		setBookTitle(info.getContentName());
		if (introData != null) {
			if (introData instanceof RecInfo) {
				if (((RecInfo) introData).getBookId() == null
						|| "".equals(((RecInfo) introData).getBookId()))
					loadCover(coverView, info.getContentId());
			} else {
				if (introData instanceof BookInfo)
					if (((BookInfo) introData).bookId == null
							|| "".equals(((BookInfo) introData).bookId))
						loadCover(coverView, info.getContentId());
			}
		}
		AppConfig.setCoverId(info.getContentId());
		setAuthor(info.getAuthorName());
		// A price of "0" shows the free text. Otherwise the original-price wording inside the charge
		// description is swapped for price_tips2.
		if (info.getChargeMode() != null && info.getChargeMode().equals("0")) {
			// The free text is chosen when the charge mode equals "0"; a null charge mode takes
			// the charge-description branch.
			priceView
					.setText(getResources().getString(
							R.string.cm_price_free_tips));
		} else {
			String s = info
					.getChargeDesc()
					.replace(
							getResources()
									.getString(
											R.string.cm_original_price_tips),
							getResources().getString(R.string.price_tips2));
			priceView.setText(s);
		}
		// GONE removes the progress area from layout, whereas setLoading(false) uses INVISIBLE and
		// keeps its space.
		progressLayout.setVisibility(View.GONE);
		String description = info.getDescription();
		if (description != null && !"".equals(description))
			briefView.setText((new StringBuilder("        "))
					.append(info.getDescription()).toString());
		String finished = info.getFinished();
		// "1" and "0" pick the two status texts; any other value keeps the status already shown.
		if (finished != null && finished.equals("1")) {
			statusView
					.setText(getResources().getString(
							R.string.cm_book_status_1_tips));
		} else if (finished != null && finished.equals("0")) {
			statusView
					.setText(getResources().getString(
							R.string.cm_book_status_0_tips));
		}
		if (info.getCount() != null) {
			// The count string is parsed as an int and shown in truncated units of ten thousand,
			// so "125000" becomes 12 followed by the cm_book_count_tips text.
			countView
					.setText((new StringBuilder(String.valueOf(Integer
							.parseInt(info.getCount()) / 10000)))
							.append(
									getResources().getString(
											R.string.cm_book_count_tips))
							.toString());
		} else {
			countView.setText("");
		}
		// Ends by scheduling the title marquee and syncing the shelf button with the database.
		startMarqueeDelayed();
		checkAddedState();
	}

	/**
	 * Expects a ReplyMessage20002. The rows are cleared and rebuilt, so a repeated call replaces
	 * the list instead of appending to it, and a null book list leaves the section empty.
	 */
	public void setRecommendList(Object obj) {
		ReplyMessage20002 replymessage20002 = (ReplyMessage20002) obj;
		ArrayList list = (ArrayList) replymessage20002.getBookList();
		bookList.clear();
		if (list != null) {
			int i = list.size();
			for (int j = 0; j < i; j++) {
				BookInfo bookinfo = (BookInfo) list.get(j);
				BookItemView iteminfoview = new BookItemView(
						getContext());
				iteminfoview.setBookInfo(bookinfo);
				bookList.add(iteminfoview);
			}

		}
		recommendLayout.removeAllViews();
		for (int k = 0; k < bookList.size(); k++)
			recommendLayout.addView(bookList.get(k));

	}

	/**
	 * The marquee width is the screen width minus the cover width and three cover left margins,
	 * for example 1080 - (240 + 20 * 3) = 780 pixels. A null or empty title keeps the current one.
	 */
	public void setBookTitle(String title) {
		if (title != null && title.length() != 0) {
			float width;
			width = (float) DeviceInfo.screenWidth
					- (float) (activity
							.getResources()
							.getDimensionPixelSize(R.dimen.bookIntro_cover_w) + activity
							.getResources()
							.getDimensionPixelSize(
									R.dimen.bookIntroCoverMarginLeft) * 3);
			nameView.setScrollDelays(120L, 80L);
			nameView.setMarqueeText(title, width);

		}
	}

	/**
	 * INVISIBLE keeps the indicator's space in the layout, unlike the GONE used in setContentInfo.
	 */
	public void setLoading(boolean loading) {
		if (loading) {
			progressLayout.setVisibility(View.VISIBLE);
		} else {
			progressLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each label is styled by its own text, and its clicks go to onClick, which opens a search for
	 * that label. A null or empty array hides the title, the layout and the divider together.
	 */
	public void setLabels(String labels[]) {
		labelLayout.removeAllViews();
		LabelStyles labelStyles = LabelStyles.getInstance();
		if (labels != null && labels.length > 0) {
			labelTitleView.setVisibility(View.VISIBLE);
			labelLayout.setVisibility(View.VISIBLE);
			labelDivider.setVisibility(View.VISIBLE);
			int i = labels.length;
			for (int j = 0; j < i; j++) {
				String label = labels[j];
				// at most 18 labels are shown
				if (labelLayout.getChildCount() >= 18)
					continue;
				LabelItemView labelitemview = new LabelItemView(
						getContext());
				labelitemview.setStyle(labelStyles
						.getStyle(label));
				labelitemview.setLabel(label);
				labelitemview.setOnClickListener(this);
				labelLayout.addView(labelitemview);
			}

		} else {
			labelLayout.setVisibility(View.GONE);
			labelTitleView.setVisibility(View.GONE);
			labelDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts DelayedMarqueeTask on this view's queue to run 1500 ms later.
	 */
	public void startMarqueeDelayed() {
		postDelayed(new DelayedMarqueeTask(
				this), 1500L);

	}

	public void setDescription(String description) {
		descriptionView.setText(description);
	}

	public void setNetFailVisible(boolean visible) {
		if (visible) {
			netFailView.setVisibility(View.VISIBLE);
		} else {
			netFailView.setVisibility(View.GONE);
		}
	}

	/**
	 * A missing record is created with type 9, from contentInfo when it is loaded or else from the
	 * construction title and id. A record of another type, such as 16 from reading, is raised to
	 * 9. A record already at 9 changes nothing and shows no toast.
	 */
	protected void addToShelf() {
		boolean changed;
		BookDatabase bookstoredatabase;
		bookstoredatabase = BookDatabase.getInstance();
		BookRecord bookrecord = bookstoredatabase.findBookForType(sourceType);
		changed = true;
		if (bookrecord == null) {
			if (contentInfo != null) {
				bookstoredatabase.saveBookOrFind(sourceType, contentInfo.getContentName(),
						contentInfo.getContentId(), 9);
			} else {
				bookstoredatabase.saveBookOrFind(sourceType, bookTitle,
						bookId, 9);
			}
		} else if (bookrecord.type != 9) {
			bookstoredatabase.updateBookType(bookrecord.id, 9);
		} else {
			changed = false;
		}
		if (changed) {
			setAddedState();
			Toast.makeText(getContext(), getResources().getString(
					R.string.bookintroductionview_17), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Disabling clicks keeps the button from shelving the book again; nothing in this view makes
	 * it clickable again.
	 */
	public void setAddedState() {
		addToShelfButton.setText(R.string.bookintroductionview_6);
		addToShelfButton
				.setBackgroundResource(R.drawable.mb_book_introduction_page_added_button_shape);
		addToShelfButton.setClickable(false);
	}

	/**
	 * Any record whose type is not 16 counts as shelved. No record or a type-16 record leaves the
	 * button as it is.
	 */
	public void checkAddedState() {
		BookDatabase bookstoredatabase = BookDatabase.getInstance();
		BookRecord bookrecord;
		bookrecord = bookstoredatabase.findBookForType(sourceType);
		if (bookrecord != null) {
			if (bookrecord.type != 16)
				setAddedState();

		}

	}

	public void startMarquee() {
		nameView.startMarquee();
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		// The bitmap is applied to coverView whatever the URL; a null bitmap keeps the current
		// cover.
		if (bitmap != null) {
			ViewUtil.setBitmap(coverView,
					bitmap);
			return;
		} else {
			return;
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void onClick(View view) {
		if (view == addToShelfButton) {
			addClickCount++;
			addToShelf();

		} else if (view == readButton) {
			readClickCount++;
			// The first read of a book with no record saves it with type 16 when ContentInfo is
			// loaded, and checkAddedState does not treat that as shelved.
			BookDatabase bookstoredatabase = BookDatabase.getInstance();
			BookRecord bookrecord = bookstoredatabase.findBookForType(sourceType);
			if (bookrecord == null && contentInfo != null) {
				bookstoredatabase.saveBookOrFind(sourceType, contentInfo.getContentName(),
						contentInfo.getContentId(), 16);
			}
			// The reader opens with the ContentInfo name when it is loaded, else with the
			// construction title; with neither, nothing opens.
			if (contentInfo != null) {
				BookReadActivity.openCM(activity,
						sourceType, contentInfo.getContentName());
			} else if (bookTitle != null) {
				BookReadActivity.openCM(activity,
						sourceType, bookTitle);
			}
		} else if (view == downloadButton) {
			// Downloading shelves the book first, then asks the activity to start the chapter
			// download.
			addToShelf();
			activity.downLoadChapter();

		} else if (view == briefExpandView || view == briefView
				|| view == briefExpandLayout) {
			// Toggling works only while the expand arrow is visible; expanding lifts the line
			// limit and collapsing clamps the brief to 5 lines.
			if (briefExpandView.getVisibility() == View.VISIBLE) {
				if (!briefExpanded) {
					briefView.setMaxLines(Integer.MAX_VALUE);
					briefExpandView.setBackgroundDrawable(getContext()
							.getResources().getDrawable(
									R.drawable.mb_book_brief_expand_new2));
					briefExpanded = true;
				} else {
					briefExpanded = false;
					briefView.setMaxLines(5);
					briefExpandView
							.setBackgroundDrawable(getContext().getResources()
									.getDrawable(
											R.drawable.mb_book_brief_expand_new));
				}
			}
		} else if (view != null && (view instanceof LabelItemView)) {
			LabelItemView labelitemview = (LabelItemView) view;
			Intent intent = new Intent(getContext(),
					SearchRecomActivity.class);
			intent.putExtra("search_key_word", labelitemview.getLabel());
			// search_st is 3 for a label search and 2 for an author search.
			intent.putExtra("search_st", 3);
			getContext().startActivity(intent);
		} else if (view == authorView) {
			// For BookInfo or RecInfo data, the construction author replaces the name that
			// setContentInfo stored.
			if (introData instanceof BookInfo) {
				authorName = ((BookInfo) introData).getAuthor();
			} else if (introData instanceof RecInfo) {
				authorName = ((RecInfo) introData).getAuthor();
			}
			if (authorName != null && !authorName.equals("")) {
				Intent intent1 = new Intent(getContext(),
						SearchRecomActivity.class);
				intent1.putExtra("search_key_word", authorName);
				intent1.putExtra("search_st", 2);
				getContext().startActivity(intent1);
			}
		}
	}

	@Override
	public void tryAgainClickListener(View view) {
		// The activity must be this view's context; the retry swaps the failure panel for the
		// loading indicator before asking it to refetch.
		setNetFailVisible(false);
		setLoading(true);
		((ObleTecBookIntroductionActivity) getContext())
				.getRelativeIntroData(sourceType);
	}
}
