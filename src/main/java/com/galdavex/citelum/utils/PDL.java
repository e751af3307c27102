/*
 * Models one map point that carries a location, labels, a contract value and a status code, and
 * turns itself into a Google Maps marker. toMarker draws a 200x70 label bitmap with a rounded box,
 * the idInt text and a small triangle below it, using the nested IconMaker for the paints and the
 * path. The status string picks both the fill colour and the marker title. Callers must set
 * latLng, idInt and status before calling toMarker, since each is read without a null check.
 */
package com.galdavex.citelum.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class PDL {
private LatLng latLng;
/**
 * status is compared against "0", "1" and "2" in toMarker and IconMaker; a null status throws a
 * NullPointerException in the switch in buildBackground.
 */
private String title, id, idInt, contrato, status;

public String getStatus() {
	return status;
}

public void setStatus(String status) {
	this.status = status;
}

public PDL() {
}

public PDL(LatLng latLng, String title, String id, String idInt, String contrato, String status) {
	this.latLng = latLng;
	this.title = title;
	this.id = id;
	this.idInt = idInt;
	this.contrato = contrato;
	this.status = status;
}

public LatLng getLatLng() {
	return latLng;
}

public void setId(String id) {
	this.id = id;
}

public String getContrato() {
	return contrato;
}

public void setContrato(String contrato) {
	this.contrato = contrato;
}

public String getIdInt() {
	return idInt;
}

public void setIdInt(String idInt) {
	this.idInt = idInt;
}

public void setLatLng(LatLng latLng) {
	this.latLng = latLng;
}

public String getTitle() {
	return title;
}

public String getId() {
	return this.id;
}

public void setTitle(String title) {
	this.title = title;
}

public MarkerOptions toMarker() {
	MarkerOptions marker;

	Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	// The ARGB_8888 bitmap keeps transparency, so pixels outside the drawn box and triangle stay
	// see-through on the map.
	Bitmap bmp = Bitmap.createBitmap(200, 70, conf); // this creates a
	// MUTABLE bitmap
	Canvas canvas = new Canvas(bmp);

	// text rect
	Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight() - 10);
	// With the 200x70 bitmap the box spans 0..200 by 0..60, and the bottom 10 px are left for the
	// indicator triangle.
	RectF rectF = new RectF(rect);

	canvas.drawRoundRect(rectF, 8, 8, IconMaker.buildBackground(status));
	// Text size ends up 50, because the box height 60 is passed in and buildFont subtracts another
	// 10.
	Paint textPaint = IconMaker.buildFont(bmp.getHeight() - 10);

	// The baseline is placed at 30 minus the average of descent and ascent; ascent is negative, so
	// this centres the glyphs vertically on the box's middle line y=30.
	canvas.drawText(idInt, bmp.getWidth() / 2, (bmp.getHeight() - 10) / 2 - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
	canvas.drawPath(IconMaker.buildIndicator(bmp.getWidth() / 2, bmp.getHeight() - 10), IconMaker.buildBackground(status));

	// The position is rebuilt from latLng's latitude and longitude, so a null latLng throws here.
	marker = new MarkerOptions().position(new LatLng(this.latLng.latitude, this.latLng.longitude));
	// Only statuses "0", "1" and "2" attach the icon, snippet and title. Status "0" titles the
	// marker with idInt, while "1" and "2" both use "finish". Any other status returns a marker
	// with only a position.
	if (status.equals("0")) {
		marker.icon(BitmapDescriptorFactory.fromBitmap(bmp)).snippet(this.id).title(idInt);
	}
	if (status.equals("1")) {
		marker.icon(BitmapDescriptorFactory.fromBitmap(bmp)).snippet(this.id).title("finish");
	}
	if (status.equals("2")) {
		marker.icon(BitmapDescriptorFactory.fromBitmap(bmp)).snippet(this.id).title("finish");
	}

	return marker;
}

/**
 * Stateless helpers that build fresh Paint and Path objects on each call, so no drawing state is
 * shared between markers.
 */
private static final class IconMaker {

	static Paint buildFont(final int size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size - 10);
		return paint;
	}

	/**
	 * Statuses "0" and "2" get their own fill colours, and every other value, "1" included, falls
	 * to the default colour.
	 */
	static Paint buildBackground(String status) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		switch (status) {
			case "0":
				paint.setColor(0xff319DCC);
				break;
			case "2":
				paint.setColor(0xff6DB33F);
				break;
			default:
				paint.setColor(0xff4E4C4F);
				break;
		}
		return paint;
	}

	/**
	 * For x=100 and y=60 the tip sits at (90,70) and the base runs from (80,60) to (100,60),
	 * giving a downward triangle that reaches the bitmap's bottom edge.
	 */
	static Path buildIndicator(final int x, final int y) {
		Path p = new Path();
		p.setFillType(Path.FillType.EVEN_ODD);

		Point tip = new Point(x - 10, y + 10);

		p.moveTo(tip.x, tip.y);
		p.lineTo(tip.x - 10, tip.y - 10);
		p.lineTo(tip.x + 10, tip.y - 10);
		p.close();
		return p;
	}
}
}
