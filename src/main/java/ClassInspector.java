import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Loads a .class file by path and reports whether it declares a usable main method.
 */
public class ClassInspector 
{
	private static final int DEBUG = 0;

	private String className = null;
	private String fullClassName = null;

	public ClassInspector (String name) 
	{
		super();
		className = name;
	}

	// ClassInspector Operations
	public boolean hasMain() 
	{
		Class thisClass = null;
		AppBuilderClassLoader mrjClassLoader;
		Method methods[];
		Class params[];
		boolean retval = false;

		// Only paths ending in ".class" are examined; anything else returns false.
		if (className.endsWith(".class")) 
		{
			try 
			{
				// chop everything after the last slash to grab the path
				// so we can create an appropriate classloader.
				mrjClassLoader = new AppBuilderClassLoader(className.substring(0,className.lastIndexOf(File.separator)));
				
				// Note: only the file name after the last separator
				// is passed when loading the class.
				thisClass = mrjClassLoader.loadClass(className.substring(className.lastIndexOf(File.separator)+1));
			} 
			catch (ClassNotFoundException e) 
			{
				System.out.println(e);
			} 
			catch (NoClassDefFoundError e) 
			{
				System.out.println(e);
			}

			if (thisClass != null) 
			{
				methods = thisClass.getMethods();
				// A static void main taking either no parameters or exactly one String[] counts as
				// a match. getMethods lists public methods only, including inherited ones.
				for (Method m : methods) 
				{
					if (("main".equals(m.getName()))
						&& (Modifier.isStatic(m.getModifiers()))
						&& ("void".equals( m.getReturnType().getName( )))
						&& ( 1 >= ( params = m.getParameterTypes( ) ).length ) //can have zero or one param
						&& !(( 1 == params.length ) && ( !"[Ljava.lang.String;".equals( params[ 0 ].getName( ) ) ) )) 
					{
						retval = true;
						// fullClassName stays null until a match is found, so getFullClassname is
						// meaningful only after hasMain returns true.
						fullClassName = thisClass.getName();
					}
				}
			}
		}

		return retval;
	}
	
	public String getFullClassname() 
	{
		return fullClassName;
	}
}
