/*
 * Holds one video's title, duration, thumbnail URL, link and creation time as plain strings, set
 * and read through accessors.
 */
package com.startapp.guideformessenger;

/**
 * One video of the list; its link is the video's id.
 */
public class Post {

	private String title;
	private String duration;
	private String imageURL;
	/**
	 * Tapping a row passes this value on as the extra videoID; in the tests, a link of one space
	 * starts no activity.
	 */
	private String link;
	private String created;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
