/*
 * Static shop catalogue for four item groups (props, shoes, armour, oxygen), each kept as parallel
 * arrays in which one index gives an item's image path, price, extra values, name and description.
 * The image arrays stay null until a load call fills them through GameScreen.loadImageArray;
 * loadAll and unloadAll fan out to the four groups.
 */
import javax.microedition.lcdui.Image;

public class ItemData {
	static String[] propPaths = { "/prop1.png", "/prop2.png", "/prop3.png", "/prop4.png", "/prop5.png" };

	static Image[] propImages;
	/**
	 * Index n of every prop array describes the same prop, so entries must be added to all of them
	 * together and in the same order.
	 */
	static int[] propPrices = { 100, 200, 300, 300, 500 };
	static int[] propLimits = { 5, 5, 150, 100, 100 };
	static String[] propNames = { "备用氧气", "装备修复", "动力吸附", "时光空洞", "喷气装置" };
	static String[] propDescriptions = { "    增加氧气的物品。", "    恢复生命的物品。", "    一种可以连接高处的动力装置。", "    使用后可以使时间暂停。", "    使用后会让人失去重力，不停向上飞。" };

	static String[] shoePaths = { "/shoe1.png", "/shoe2.png", "/shoe3.png" };

	static Image[] shoeImages;
	static int[] shoePrices = { 100, 500, 1000 };
	/**
	 * Each shoe has a pair of values, one row per shoe in the same order as shoePaths.
	 */
	static int[][] shoeStats = { { 1000, 0 }, { 1000, 1000 }, { 2000, 2000 } };
	static String[] shoeNames = { "逐浪", "追风", "踏天光" };
	static String[] shoeDescriptions = { "    含有反重力因子可以让人站在水上。", "    增加了喷气功能可以使人运动速度加快。", "    加入了光元素，使功效提高。" };

	static String[] armorPaths = { "/armor1.png", "/armor2.png", "/armor3.png" };

	static Image[] armorImages;
	static int[] armorPrices = { 100, 500, 1000 };
	static int[] armorDurations = { 5, 15, 30 };
	static String[] armorNames = { "炽羽服", "麟冰装", "天光甲" };
	static String[] armorDescriptions = { "    含有抗火性极强的炎元素并且轻柔的材质让人舒适。", "    含有冰元素，它能使装备者能够生存于各种环境。", "    含有稀有的光元素，可以抵挡住致命一击。" };

	static String[] oxPaths = { "/ox1.png", "/ox2.png", "/ox3.png" };

	static Image[] oxImages;
	static int[] oxPrices = { 100, 500, 1000 };
	static int[] oxDurations = { 5, 15, 30 };
	static String[] oxNames = { "液态氧", "固态氧", "暗化氧" };
	static String[] oxDescriptions = { "    压缩成液态的氧气。", "    压缩成固体的氧气，浓度高。", "    使用暗物质将氧气最大程度压缩。" };

	/**
	 * Each group loader returns at once when its images are already present, so calling this
	 * repeatedly loads nothing twice.
	 */
	public static void loadAll() {
		loadPropImages();
		loadShoeImages();
		loadArmorImages();
		loadOxImages();
	}


	public static void unloadAll() {
		unloadPropImages();
		unloadShoeImages();
		unloadArmorImages();
		unloadOxImages();
	}


	public static void loadPropImages() {
		if (propImages == null)
			propImages = GameScreen.loadImageArray(propPaths, propImages);
	}


	/**
	 * Releasing and then nulling the field lets the next loadPropImages call fetch the images
	 * again; the other unload methods follow the same pattern.
	 */
	public static void unloadPropImages() {
		GameScreen.releaseImageArray(propImages);
		propImages = null;
	}


	public static void loadShoeImages() {
		if (shoeImages == null)
			shoeImages = GameScreen.loadImageArray(shoePaths, shoeImages);
	}


	public static void unloadShoeImages() {
		GameScreen.releaseImageArray(shoeImages);
		shoeImages = null;
	}


	public static void loadArmorImages() {
		if (armorImages == null)
			armorImages = GameScreen.loadImageArray(armorPaths, armorImages);
	}


	public static void unloadArmorImages() {
		GameScreen.releaseImageArray(armorImages);
		armorImages = null;
	}


	public static void loadOxImages() {
		if (oxImages == null)
			oxImages = GameScreen.loadImageArray(oxPaths, oxImages);
	}


	public static void unloadOxImages() {
		GameScreen.releaseImageArray(oxImages);
		oxImages = null;
	}
}
