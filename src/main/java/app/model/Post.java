/*
 * Models a news post, built from a JSON feed entry or filled in through setters from local
 * storage. Posts are equal and hash by localId alone, and they sort newest first by date. Super
 * category ids are turned into Category objects through NewsRepository. getRelativeDate turns the
 * post date into a short label for display.
 */
package app.model;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;

import common.Priority;
import data.NewsRepository;
import util.DateFormats;
import util.DateUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class Post implements Comparable {

	private static final String TAG = "b";
	
	public Post() {
		// The Boolean flags start as false; their getters also turn null into false.
		this.isSaved = this.isFlagged = false;
	}

	/**
	 * Copies by assignment, so the categories set and image are shared with source; categoryNames is
	 * not copied.
	 */
	public void copyFrom(Post source) {

		this.localId = source.localId;
		this.id = source.getId();
		this.title = source.getTitle();
		this.excerpt = source.getExcerpt();
		this.image = source.getImage();
		this.caption = source.getCaption();
		this.superCategories = source.getSuperCategories();
		this.link = source.getLink();
		this.featuredImageUrl = source.getFeaturedImageUrl();
		this.date = source.getDate();
		this.modifiedDate = source.getModifiedDate();
		// A source without a modified date takes its publish date, so modifiedDate is non-null
		// whenever date is.
		if (this.modifiedDate == null) { this.modifiedDate = this.date; }
		this.isFlagged = source.isFlagged();
		this.isSaved = source.isSaved;
		this.priority = source.getPriority();
		this.categories = source.getCategories();
	}

	@Override
	public boolean equals(Object other) {

		if (other == null) return false;

		if (!(other instanceof Post)) return false;

		Post post = (Post)other;

		Long otherLocalId = post.getLocalId();
		// Two posts that both have a null localId count as equal.
		return (otherLocalId == null ? this.localId == null : otherLocalId.equals(this.localId));
	}
	
	public String getRelativeDate() {
		
		// Adds the default zone's raw offset to the stored time before the calendar fields are
		// read.
		Date postDate = new Date(this.date.getTime() + TimeZone.getDefault().getRawOffset());
		
		String result = "";
		       
		Calendar calNow = Calendar.getInstance();
		Calendar calPost = Calendar.getInstance();
		Calendar calToday = Calendar.getInstance();
		    
		calPost.setTime(postDate);
		calNow.setTime(new Date());
		calToday.setTime(new Date());
		calToday.set(Calendar.HOUR_OF_DAY, 0);
		calToday.set(Calendar.MINUTE, 0);
		calToday.set(Calendar.SECOND, 0);
		calToday.set(Calendar.MILLISECOND, 0);
		
		// Counts as today only when the shifted time is strictly after midnight of the current
		// local day.
		boolean isToday = calPost.getTimeInMillis() - calToday.getTimeInMillis() > 0;
		
		if (isToday) {
			
			// Compares hour fields only: with now at 14:05 and the post at 09:50, diff is 5 and
			// the label is "5 hours ago".
			int diff = calNow.get(Calendar.HOUR_OF_DAY) - calPost.get(Calendar.HOUR_OF_DAY);
			if (diff < 1) {
				result = "Now";
			} else if (diff < 12) {
				result = String.format("%d %s ago", diff, (diff > 1? "hours" : "hour"));
			} else {
				result = "Today";
			}
		} else {
			
			// whole days between the post and the start of today
			int diff = (int) ((calToday.getTimeInMillis() - calPost.getTimeInMillis()) / DateUtils.MILLIS_PER_DAY);
			// diff counts whole days before today's midnight: a post at 15:00 yesterday is 9 hours
			// back, so diff is 0 and "Yesterday" follows; 33 hours back gives 1 and "2 days ago".
			if (diff < 1) {
				result = "Yesterday";
			} else if (diff < 6) {
				result = String.format("%d days ago", 1 + diff);
			} else {
				// diff of 6 or more shows the date formatted from the unshifted this.date.
				result = DateFormats.DISPLAY_FORMAT.format(this.date);
			}
		}
		
		return result;
	}
	
	public Boolean isSaved() {
		return (isSaved == null ? false : isSaved);
	}
	
	public Boolean isFlagged() {
		return (isFlagged == null ? false : isFlagged);
	}
	
    public Post(JSONObject post, String rootUrl, String contentUrl, String featuredImageUrl) throws JSONException {

    	// getLong and getString throw JSONException when a required key is absent, so the whole
    	// post fails.
    	this.id = post.getLong("id");

    	// Html.fromHtml decodes markup and entities in the title to plain text.
    	this.title = Html.fromHtml(post.getString("title")).toString();

    	this.excerpt = post.getString("excerpt");

    	// Externally extracted images already carry a full URL; other types get the
    	// featuredImageUrl prefix, so "base/" and "a.jpg" give "base/a.jpg".
    	if (post.getString("featured_image_type").trim().equalsIgnoreCase("extracted_external")) {

    		this.featuredImageUrl = post.getString("featured_image");
        } else {
        	this.featuredImageUrl = String.format("%s%s", featuredImageUrl, post.getString("featured_image"));
        }

        try {
        	// An unparsable date falls back to the current time, so date is never null after
        	// construction.
        	this.date = DateFormats.GMT_FORMAT.parse(post.getString("date_gmt"));
        } catch (ParseException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	this.date = new Date();
        }

        try {
        	String modified = "";
        	// If date_modified_gmt is absent, the modified date is parsed from date_gmt.
        	if (post.has("date_modified_gmt")) {
        		modified = post.getString("date_modified_gmt");
        	} else {
        		modified = post.getString("date_gmt");
        	}
        	this.modifiedDate = DateFormats.GMT_FORMAT.parse(modified);
        } catch (ParseException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	this.modifiedDate = this.date;
        }
        
        // The link is rootUrl, contentUrl, the date formatted with PATH_FORMAT, "/", then
        // content_filename.
        this.link = String.format("%s%s%s/%s", rootUrl, contentUrl, DateFormats.PATH_FORMAT.format(this.date), post.getString("content_filename"));

        // super categories
        String[] superCategoryIds = post.getString("post_super_categories").split(",");
		for (String categoryId : superCategoryIds) {
			// Ids are trimmed, so "3, 5" looks up "3" and "5".
			this.categories.add(NewsRepository.getCategory(categoryId.trim()));
		}
        this.superCategories = post.getString("post_super_categories");
        
        // other categories
        this.categoryNames.addAll(Arrays.asList(post.getString("post_categories").split(",")));
        
        // Saved and flagged states are local and not read from the feed, so both start false.
        this.isSaved = this.isFlagged = false;
    }

    public void setId(Long id) {
		this.id = id;
	}

	public void setFlagged(Boolean flagged) {
		this.isFlagged = flagged;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String url) {
		this.link = url;
	}

	/**
	 * Comparing other's date to this one reverses the order, so a sorted list has the newest post
	 * first.
	 */
	public int compareByDate(Post other)
    {
        // For descending order
        return other.getDate().compareTo(this.date);
    }

	public String getSuperCategories() {
		return superCategories;
	}

	@Override
	public int compareTo(Object other)
    {
        // A non-Post argument fails the cast with ClassCastException.
        return compareByDate((Post) other);
    }
	
	public String getCaption() { return this.caption; }
	
	public Date getDate() { return this.date; }
	
	public Date getModifiedDate() { return this.modifiedDate; }

    public Bitmap getImage() { return this.image; }

    public int hashCode() {    
        // From localId, as equals is, so equal posts hash alike and a post without one hashes as 0.
        return this.localId == null ? 0 : this.localId.hashCode();
    }
    
    public String getFeaturedImageUrl() { return this.featuredImageUrl; }

	public Long getLocalId() {
		return localId;
	}

	/**
	 * Returns the set itself, so callers and posts filled by copyFrom all share one set.
	 */
	public Set<Category> getCategories() {
		return this.categories;
	}

	public Long getId() { return this.id; }
	
	public Priority getPriority() { return this.priority; }
	
	public String getExcerpt() { return this.excerpt; }
	
	public String getTitle() { return this.title; }
	
	public String getLink() { return this.link; }

	public void setSaved(Boolean saved) {
		this.isSaved = saved;
	}
	
	/**
	 * Also adds the known categories of these ids, so a post read from the database keeps them.
	 */
	public void setSuperCategories(String superCategories) {
		this.superCategories = superCategories;
		// A null value is split as an empty string rather than throwing.
		for (String s : (superCategories == null ? "" : superCategories).split(",")) {
			Category category = NewsRepository.getCategory(s.trim());
			// Ids with no known category are skipped, and ids already present are not added twice,
			// since categories is a set.
			if (category != null) this.categories.add(category);
		}
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setFeaturedImageUrl(String featuredImageUrl) {
		this.featuredImageUrl = featuredImageUrl;
	}

	public void setLocalId(Long localId) {
		this.localId = localId;
	}

	private Long id;
    private String title;
    private String excerpt;
    private String link;
    private String caption;
    private Date date;
    private Date modifiedDate;
    private Bitmap image;
    private String featuredImageUrl;
    private Set<Category> categories = new HashSet<Category>();
    private Set<String> categoryNames = new HashSet<String>();
    /**
     * Posts are PRIORITY2 unless copyFrom replaces it.
     */
    private Priority priority = Priority.PRIORITY2;
    private Long localId;
    private Boolean isSaved;
    private String superCategories;
    private Boolean isFlagged;
}
