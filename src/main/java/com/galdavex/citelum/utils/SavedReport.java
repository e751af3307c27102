/*
 * Holds one row of the saved-reports table. url carries the report's JSON text, which
 * ReportAdapter parses for "idInt", while photoDir and PDL hold the other two columns.
 */
package com.galdavex.citelum.utils;

public class SavedReport {
String url, photoDir, PDL;
String e = "efqwfqwfqwefqwef";

public SavedReport(String url, String photoDir, String PDL) {
	this.url = url;
	this.photoDir = photoDir;
	this.PDL = PDL;
}

public String getUrl() {
	return url;
}

public void setUrl(String url) {
	this.url = url;
}

public String getPhotoDir() {
	return photoDir;
}

public void setPhotoDir(String photoDir) {
	this.photoDir = photoDir;
}

public String getPDL() {
	return PDL;
}

public void setPDL(String PDL) {
	this.PDL = PDL;
}
}
