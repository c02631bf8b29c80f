/*
 * Lists dialog kinds, each carrying an image id equal to its position, 0 to 10.
 */
package utility;

public enum DialogType {
	CONGRATS(0),
	ALERT(1),
	EXIT(2),
	OUT_OF_COINS(3),
	ENJOY(4),
	LEAVE(5),
	PURCHASE(6),
	BUYORSELL(7),
	OOPS(8),
	SELL(9),
	PURCHASEFAILED(10);

	int imageId;

	DialogType(int imageId) {
		this.imageId = imageId;
	}
}
