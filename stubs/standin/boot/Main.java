// The start of the stand-in game: boots Mixin, then runs the game through the weaving loader.
package standin.boot;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = Bootstrap.weavingLoader();
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName("standin.Game", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
