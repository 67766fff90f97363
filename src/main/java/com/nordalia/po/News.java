package com.nordalia.po;

/**
 * Element of the list UrlConnect.getNews reads from the server. No caller reads a field of it.
 */
public class News {
}
