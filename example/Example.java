/*
 * Creates and fills an ITEM table on an H2 in-memory database through JdbcFectory, then prints
 * each kind of query result: a bean list, one bean, a string and a sum.
 */
import ae.soltaLor.base.JdbcFectory;
import ae.soltaLor.data.DataWorker;
import ae.soltaLor.data.IData;

import java.math.BigDecimal;

/**
 * A caller of JdbcFectory on an H2 in-memory database; example/run runs it against each part.
 */
public class Example {

	/**
	 * ITEM_NAME and PRICE are to land in itemName and price; toString prints a row as "pen 1.20".
	 */
	public static class Item implements IData<Item> {
		private String itemName;
		private BigDecimal price;
		public String getItemName() { return itemName; }
		public void setItemName(String itemName) { this.itemName = itemName; }
		public BigDecimal getPrice() { return price; }
		public void setPrice(BigDecimal price) { this.price = price; }
		public String toString() { return itemName + " " + price; }
	}

	public static void main(String[] args) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory table alive between connections.
		JdbcFectory fectory = new JdbcFectory("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", "sa", "");
		fectory.executeDataWorkers(new DataWorker("CREATE TABLE ITEM (ID INT PRIMARY KEY, ITEM_NAME VARCHAR(20), PRICE DECIMAL(10,2))"));
		fectory.executeDataWorkers(new DataWorker("INSERT INTO ITEM VALUES (?, ?, ?), (?, ?, ?)",
				1, "pen", new BigDecimal("1.20"), 2, "book", new BigDecimal("8.50")));
		System.out.println("getEntityList: " + fectory.getEntityList("SELECT * FROM ITEM ORDER BY ID", new Item()));
		System.out.println("getEntity: " + fectory.getEntity("SELECT * FROM ITEM WHERE ID = ?", new Item(), 2));
		System.out.println("getStringPrimitive: " + fectory.getStringPrimitive("SELECT ITEM_NAME FROM ITEM WHERE ID = ?", 1));
		// 1.20 + 8.50 prints 9.70.
		System.out.println("getPrimitive: " + fectory.getPrimitive("SELECT SUM(PRICE) FROM ITEM"));
	}

}
