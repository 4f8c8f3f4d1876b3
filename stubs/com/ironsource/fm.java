// Stand-in for ironSource's internal ad-load request data (com.ironsource.fm), which the registry does not serve.
package com.ironsource;

/** The data of one ad load; the stand-in loaders read none of it. */
public class fm {
}
