/*
 * Builds the end-of-life message as three text runs taken from resource strings, all in Verdana at
 * 11.3 points with the middle run bold. They sit in a padded TextFlow so they wrap as one
 * paragraph. The controller shows this in place of its plain label for en-US and en-GB users.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientGlobalContext;

import javafx.geometry.Insets;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class EolTextUSUK extends TextFlow{
    
    private HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();
    
    public EolTextUSUK() {
        Text text1 = new Text(globalContext.getResources().getString("deviceEndOfLife.info.label"));
        Text text2 = new Text(globalContext.getResources().getString("deviceEndOfLife.info.label1"));
        text1.setFont(Font.font("Verdana", FontWeight.NORMAL, 11.3));
        text2.setFont(Font.font("Verdana", FontWeight.BOLD, 11.3));
        Text text3 = new Text(globalContext.getResources().getString("deviceEndOfLife.info.label2"));
        text3.setFont(Font.font("Verdana", FontWeight.NORMAL, 11.3));
        
        setPadding(new Insets(10, 10, 0, 10));
        getChildren().addAll(text1, text2 , text3);
    }

}
