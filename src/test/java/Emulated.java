/*
 * Hands JUnit each annotated test class as a copy loaded by one shared MIDletClassLoader. The
 * loader is built on first use from the directories that hold GameMidlet and the test, so the game
 * and the tests run on the emulator's instrumented classes and read its resources.
 */
import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class as MicroEmulator runs a MIDlet: the test's classes and the game's are loaded,
 * and instrumented, by the emulator's MIDletClassLoader, which also serves the MIDlet's resources.
 */
public class Emulated extends BlockJUnit4ClassRunner
{
	static MIDletClassLoader loader;

	public Emulated(Class test) throws Exception
	{
		super(load(test));
	}

	/**
	 * Synchronized so only one loader is ever built; every later test class reuses it, so all
	 * tests share the game's static state.
	 */
	static synchronized Class load(Class test) throws Exception
	{
		if (loader == null)
		{
			MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
			config.setDelegationType("delegating");
			config.addAppClassPath(path(GameMidlet.class) + File.pathSeparator + path(test));
			loader = new MIDletClassLoader(Emulated.class.getClassLoader())
			{
				// The game's classes and the tests are in the default package; the rest is the host's.
				public boolean classLoadByParent(String className)
				{
					return className.indexOf('.') != -1;
				}
			};
			loader.configure(config, false);
			MIDletResourceLoader.classLoader = loader;
		}
		return loader.loadClass(test.getName());
	}

	static String path(Class type) throws Exception
	{
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}
}
