/*
 * Groups cloud products under one named catalog with a type, a priority and enabled and visible
 * flags. The constructor starts with an empty product list, priority 0 and disabled. Products are
 * appended in call order with addProduct and read back by count or by index.
 */
package www.esound.feimaoguanjia.entity;

import java.util.ArrayList;
import java.util.List;

public class CloudProductCatalog {
    /**
     * Has a setter only; nothing here reads it.
     */
    private String id;
    private String name;
    private int type;
    private List<CloudProductInfo> products;
    private int priority;
    private boolean enabled;
    private boolean visible;

    public CloudProductCatalog () {
        products = new ArrayList<>();
        priority = 0;
        enabled = false;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<CloudProductInfo> getProducts() {
        return products;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addProduct(CloudProductInfo product) {
        this.products.add(product);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getProductCount() {
        if (products != null)
            return products.size();
        return 0;
    }

    /**
     * The index goes straight to List.get, so any index outside 0 to getProductCount() minus 1
     * throws IndexOutOfBoundsException. The list is set only in the constructor, so the null
     * branch is not reached in practice.
     */
    public CloudProductInfo getProduct(int index){
        if (products != null)
            return products.get(index);
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
