/*
 * A data holder for one premium plan on sale: its id and store product id, the duration type,
 * promotion text, and the price in several forms (shown price, formatted price, original price and
 * the fee in cents). The id, durationType, promotionContent, productId and formattedPrice fields
 * each have a getter and a setter; price, fee, duration, originalPrice and content have getters
 * only, so nothing in this class assigns them after construction.
 */
package com.briverex.itime.api.result;

import com.briverex.itime.api.result.enums.PremiumDurationType;

/**
 * A premium plan on sale. Java, so that Kotlin callers can use both setDurationType(..) and the
 * durationType property.
 */
public class PremiumPlan {
    private int id;
    /**
     * Null until setDurationType is called, so a caller switching over it has to handle null.
     */
    private PremiumDurationType durationType;
    private String promotionContent;
    private String productId;
    /**
     * Unlike price, this starts null.
     */
    private String formattedPrice;
    /** The price as shown, never null. */
    private String price = "";
    /** The amount paid, in cents. */
    private int fee;
    /** The plan's duration as text, never null. */
    private String duration = "";
    private String originalPrice;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PremiumDurationType getDurationType() {
        return durationType;
    }

    public void setDurationType(PremiumDurationType durationType) {
        this.durationType = durationType;
    }

    public String getPromotionContent() {
        return promotionContent;
    }

    public void setPromotionContent(String promotionContent) {
        this.promotionContent = promotionContent;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Whole cents: a fee of 1999 stands for 19.99 in the plan's currency.
     */
    public int getFee() {
        return fee;
    }

    public String getDuration() {
        return duration;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getContent() {
        return content;
    }
}
