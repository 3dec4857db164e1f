/*
 * An ArrayList of Match values that adds no members of its own.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import com.obvotix.hocknfinder.pojo.Match;

import java.util.ArrayList;

public class MatchAdapterList extends ArrayList<Match> {

}
