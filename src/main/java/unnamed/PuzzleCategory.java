/*
 * Holds one puzzle category's description as public fields that the constructor sets in parameter
 * order. The tests expect the first category from getCategories to have the name pack1, the type
 * FREE_PACK and the assetsPath categories/pack1.
 */
package unnamed;

import android.content.Context;

import com.EvmeRa.birds.jigsaw.puzzle.enums.CategoryType;

public class PuzzleCategory {
    public Context context;
    public String name;
    public String title;
    public String assetsPath;
    public String uri;
    public CategoryType type;
    public String previewsPath;

    public PuzzleCategory(Context context, String name, String title, String assetsPath, String uri,
                          CategoryType type, String previewsPath) {
        this.context = context;
        this.name = name;
        this.title = title;
        this.assetsPath = assetsPath;
        this.uri = uri;
        this.type = type;
        this.previewsPath = previewsPath;
    }
}
