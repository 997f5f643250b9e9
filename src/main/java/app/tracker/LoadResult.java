/*
 * Outcome of EntryCache.load: the entries for one time, and whether they had arrived.
 */
package app.tracker;

import java.util.List;

import app.entry.Comment;

public class LoadResult {
  public List<Comment> entries;
  public boolean loaded;
}
