/*
 * Renders a string list as cells: the choose-rating text shows as a plain label, and every other
 * item is treated as an image path and shown as an image.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.util.HomeClientGlobalContext;

import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;

public class MyListCell extends ListCell<String> {
	private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
	private String CHOOSE_RATING = homeClientGlobalContext.getResources().getString("moreInfo.moreInfo.chooseRating");

	@Override
	protected void updateItem(String item, boolean empty) {

		super.updateItem(item, empty);
		if (item != null && !empty) {
			if (item.equals(CHOOSE_RATING)) {
				setText(null);
				setGraphic(new Label(CHOOSE_RATING));
			} else {
				ImageView imageView = new ImageView(homeClientGlobalContext.homeClientUtil().getImage(item));
				setText(null);
				setGraphic(imageView);
			}
		} else {
			// Clears the graphic so that a reused empty cell shows no old content.
			setGraphic(null);
		}
	}

}
