/*
 * Holds one payment's name, image URL, amount, phone and transaction ID as strings. They are set
 * once in the constructor and read only through getters.
 */
package milalia.aur.android.Adapter;

/**
 * One redeemed payment as the backend's recent payments list gives it.
 */
public class RecentPaymentDetails {

    /**
     * amount is kept as text; the screens add the Rs. prefix instead of formatting a number.
     */
    private String name, image, amount, phone, transaction;

    public RecentPaymentDetails(String name, String image, String amount, String phone, String transaction) {
        this.name = name;
        this.image = image;
        this.amount = amount;
        this.phone = phone;
        this.transaction = transaction;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAmount() {
        return amount;
    }

    public String getPhone() {
        return phone;
    }

    public String getTransaction() {
        return transaction;
    }
}
