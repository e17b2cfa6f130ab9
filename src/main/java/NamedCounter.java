/**
 * Holds a name with a running integer total that starts at zero, grows through add and returns to
 * zero on reset.
 */
public class NamedCounter {
   private String name;
   private int count;

   public NamedCounter(String name) {
      this.name = name;
      count = 0;
   }

   public String getName() {
      return name;
   }

   public void add(int n) {
      count += n;
   }

   public void reset() {
      count = 0;
   }

   public int getCount() {
      return count;
   }
}
