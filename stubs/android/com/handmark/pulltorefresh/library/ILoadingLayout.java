package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh library (its published artefact holds no classes):
 * the header text that callers may set.
 */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
