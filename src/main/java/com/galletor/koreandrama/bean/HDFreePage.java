/*
 * jspoon fills each field with the text of the elements its CSS selector matches.
 */
package com.galletor.koreandrama.bean;

import java.util.List;

import pl.droidsonroids.jspoon.annotation.Selector;

public class HDFreePage {

	@Selector("h1.info-title")
	public String title;

	@Selector("div.info-summary")
	public String summary;

	@Selector("div.info-detail > div")
	public List<String> infoList;

}
