/*
 * jspoon fills the title and each description row's text from the elements its CSS selectors
 * match.
 */
package com.galletor.koreandrama.bean;

import java.util.List;

import pl.droidsonroids.jspoon.annotation.Selector;

public class Page {

  @Selector("a.movie_title")
  public String title;

  @Selector("div.movie_desc_row")
  public List<String> descList;

}
