/*
 * Gives read-only, index-based access to a list of posts.
 */
package items;

import java.util.List;

import app.model.Post;

/**
 * The posts a list shows, in the order of its query.
 */
public class NewsItemList {

    private final List<Post> posts;

    public NewsItemList(List<Post> posts) {
        // Keeps the caller's list itself, not a copy.
        this.posts = posts;
    }

    public int size() {
        return posts.size();
    }

    public Post get(int position) {
        return posts.get(position);
    }
}
