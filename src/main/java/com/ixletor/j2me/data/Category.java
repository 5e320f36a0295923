/*
 * Content of type 48 holding child content in a lazily created list. It filters those children by
 * type and builds categories from parsed XML objects.
 */
package com.ixletor.j2me.data;

import com.ixletor.j2me.util.ArrayList;

import unnamed.Logger;
import unnamed.XmlParser;

public class Category extends Content {
   public ArrayList children;

    public Category(String contentId, String title) {
        super(contentId, title);
        this.type = 48;
    }

    public final void addChild(Content child) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        this.children.add(child);
    }

    public final ArrayList getChildrenOfType(int type) {
        ArrayList result = new ArrayList();
        if (this.children != null) {
            int count = this.children.size;

            for(int i = 0; i < count; ++i) {
                Content c = (Content)this.children.get(i);
                // Matches an exact type, a group when the query's low four bits are zero, or a
                // sub-type when its high bits are zero. A query of 32 matches 33 and 34; a query
                // of 1 matches 17 and 33.
                if (c.type == type || (type & 15) == 0 && c.getTypeGroup() == type || (type & 240) == 0 && c.getSubType() == type) {
                    result.add(c);
                }
            }
        }

        return result;
    }

    public static ArrayList parseCategories(String src, Content parent) {
        ArrayList categories = new ArrayList();

        try {
            String[] items = XmlParser.parseObjects(src);

            for(int i = 0; i < items.length; ++i) {
                String[] fields = XmlParser.parseFields(items[i]);
                // Fields by position: 0 id, 1 parent id, 2 title.
                Category category = new Category(fields[0], fields[2]);
                if (parent != null) {
                    // On a parent-id mismatch the category is still added, without a parent. An
                    // exception stops parsing, but the categories built before it are kept.
                    if (parent.getId().equals(fields[1])) {
                        category.parent = parent;
                    } else {
                        Logger.error("parentId missmatch");
                    }
                }

                categories.add(category);
            }
        } catch (Exception e) {
            Logger.errorWithCause(e.getMessage(), e);
        }

        return categories;
    }
}
