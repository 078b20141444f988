/*
 * Holds one product or order line as plain fields, with money, dates, quantity and status kept as
 * strings, filled through setters and read by the list adapters. Several setters write the same
 * field under two names (setMrp and setProductPrice, setDiscount and setProductDiscount,
 * setShippingCharge and setShipCharge, setThumbnailFileName and setImageName), so the last call
 * wins. getPrice returns the same value as getProductPrice. A static slot holds one current item
 * shared by all code in the process.
 */
package com.ecommerce.modulelib.EcommBeans;

import java.io.File;

public class OrderItem {

    private String orderId;
    private String orderDate;
    private String description;
    /**
     * Sent in the image request that ProductAdapter builds for this product.
     */
    private int productId;
    private String productName;
    private String productPrice;
    private String productDiscount;
    private String shipCharge;
    /**
     * ProductAdapter looks for a file of this name in the app's image folder before asking the
     * service.
     */
    private String imageName;
    private String totalAmount;
    /**
     * Compared ignoring case to pick the status colour in the order list, so it must be non-null
     * when that list shows the item.
     */
    private String status;
    private String quantity;
    /**
     * Set by ProductAdapter when the thumbnail is found on disk or loaded from the reply; null
     * when loading failed.
     */
    private File imageFile;
    private int categoryId;
    private String categoryName;
    private String dealerPrice;
    private String imageFileName;

    /**
     * One static slot, not one per instance: null until setCurrent is called, and each call
     * replaces the item held before.
     */
    private static OrderItem current = null;


    public static OrderItem getCurrent() {
        return current;
    }

    public static void setCurrent(OrderItem current) {
        OrderItem.current = current;
    }



    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDescription() {
        return description;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    // The following setters do not store their values
    public void setIndex(int index) {
    }

    public void setNote(String note) {
    }

    public void setRemark(String remark) {
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCurrency(String currency) {
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setShipCharge(String shipCharge) {
        this.shipCharge = shipCharge;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String qty) {
        this.quantity = qty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Shares its field with setThumbnailFileName, so whichever of the two runs last decides the
     * name.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Retailer (dealer) price, DLRPRC.
     */
    public void setDealerPrice(String dealerPrice) {
        this.dealerPrice = dealerPrice;
    }

    /**
     * MRP is the product price the lists show (getProductPrice).
     */
    public void setMrp(String mrp) {
        this.productPrice = mrp;
    }

    public void setDiscount(String discount) {
        this.productDiscount = discount;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shipCharge = shippingCharge;
    }

    /**
     * The thumbnail file name (TFN) is the name the product image is cached under (getImageName).
     */
    public void setThumbnailFileName(String thumbnailFileName) {
        this.imageName = thumbnailFileName;
    }

    /**
     * Full-size image (IFN), loaded by ProductBuy.
     */
    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * Kept apart from imageName, so setting the full-size name does not change the thumbnail that
     * ProductAdapter looks up.
     */
    public String getImageFileName() {
        return imageFileName;
    }

    /**
     * The price shown on the buy screen: the same MRP the product list shows.
     */
    public String getPrice() {
        return productPrice;
    }
}
