package com.obsatro.hc.ui.components;

import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/**
 * A functionality entry shown as a label with an image.
 */
public class Functionalities {
	
	/** The label. */
	private Label label;
	
	/** The img view. */
	private ImageView imgView;
	
	/**
	 * Instantiates a new functionalities.
	 *
	 * @param label the label
	 * @param imgView the img view
	 */
	public Functionalities(Label label, ImageView imgView) {
		super();
		// Neither argument is checked, so either may be null. The getters return the same
		// instances that were passed in.
		this.label = label;
		this.imgView = imgView;
	}
	
	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public Label getLabel() {
		return label;
	}
	
	/**
	 * Gets the img view.
	 *
	 * @return the img view
	 */
	public ImageView getImgView() {
		return imgView;
	}
	
}
