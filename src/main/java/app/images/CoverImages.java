package app.images;

/**
 * Builds the image URLs the app loads with Picasso: book covers (store books and the user's own
 * uploaded books live in separate folders) and badge images, all on the image host.
 */
public final class CoverImages {
    public static final String IMAGE_HOST = "https://imgs.example/imgs/";

    private CoverImages() {
    }

    /** The cover of the book with this id; userBook picks the folder of books the user added. */
    public static String getCoverPath(String bookId, boolean userBook) {
        return IMAGE_HOST + (userBook ? "user_covers/" : "covers/") + bookId + ".png";
    }

    /** The image of the badge with this key. */
    public static String toUrl(String badgeKey) {
        return IMAGE_HOST + "badges/" + badgeKey + ".png";
    }
}
