/*
 * Lists the display priorities a news list can be built with.
 */
package common;

/**
 * How prominently a post is shown: PRIORITY2 is a post's default, PRIORITY3 the suggested
 * articles under a post.
 */
public enum Priority {
    PRIORITY2,
    PRIORITY3
}
