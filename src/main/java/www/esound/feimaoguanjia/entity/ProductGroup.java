/*
 * Groups AccountInfo2 entries under a title, a sort order and a description. The constructor sets
 * empty strings, sort order 1 and an empty list. addItem appends in call order, and getItems
 * returns the live list, so changes callers make to it change the group.
 */
package www.esound.feimaoguanjia.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductGroup {
    private String title;
    private int sortOrder;
    private String description;
    private List<AccountInfo2> items;

    public ProductGroup() {
        title = "";
        sortOrder = 1;
        description = "";
        items = new ArrayList<>();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<AccountInfo2> getItems() {
        return this.items;
    }

    public void addItem(AccountInfo2 item) {
        this.items.add(item);
    }
}
