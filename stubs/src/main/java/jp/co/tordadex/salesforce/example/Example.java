/*
 * The example that does the integration host's part (the host is not shipped here): it loads the
 * plug-in's classes by class name and drives them as the host does.
 */
package jp.co.tordadex.salesforce.example;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.common.spi.constraint.ConstraintBase;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.IOItem;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ModuleContext;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceFactory;

/**
 * Does the host's part: {@code Example <settings.properties>}.
 * <p>
 * It gives the module component its context (configuration folder; the licence manager, which
 * refuses everything), takes the module's resource factory and creates the resource from the
 * settings. It starts behind the licence check: it never calls {@code checkLicense()} nor
 * {@code getOperationFactories()}, and creates the operation factory it is told by class name.
 * Then it either runs the operation on the input file and prints every output, or fires one
 * settings-screen action or observer (of the operation's screen when an operation factory is
 * given, else of the resource's) and prints the dialog and the parameters the call changed.
 * <p>
 * The settings file (see {@link SettingsReader} for its format):
 * <ul>
 * <li>{@code module}: class name of the module component</li>
 * <li>{@code config_dir}: its configuration folder (optional)</li>
 * <li>{@code resource_factory}: the resource factory, by {@code getResourceName()} or index
 * (default 0)</li>
 * <li>{@code resource.<key>}: the resource settings</li>
 * <li>{@code operation_factory}: class name of the operation factory (optional)</li>
 * <li>{@code operation.<key>}: the operation settings; the resource is registered under the name
 * {@code operation.resource} gives</li>
 * <li>{@code input}: the input file, table data as XML text (optional)</li>
 * <li>{@code action} and {@code action_value} (optional): the action to fire and its value</li>
 * <li>{@code observer} and {@code observer_value} (optional): the parameter whose observer to
 * fire and the new value it is given first</li>
 * <li>{@code then.} followed by {@code operation_factory}, {@code operation.<key>}, {@code input},
 * {@code action} or {@code observer} (optional): a later call on the same resource, made when the
 * first succeeded</li>
 * </ul>
 * Relative paths are taken against the settings file's folder.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: Example <settings.properties>");
			System.exit(2);
		}
		System.exit(run(new File(args[0]), System.out));
	}

	/**
	 * @return 0, or 1 when the operation failed
	 */
	public static int run(File settingsFile, PrintStream out) throws Exception {
		SettingsReader settings = new SettingsReader(settingsFile);

		// the module component, with its context
		AdapterModuleComponent module = (AdapterModuleComponent) Class.forName(settings.get("module")).newInstance();
		final LicenseManager licenseManager = new LicenseManager();
		final File configDir = settings.getFile("config_dir");
		module.setContext(new ModuleContext() {
			public Object getProxy(Class<?> type) {
				return (type == LicenseManager.class) ? licenseManager : null;
			}

			public File getConfigurationDirectory() {
				return configDir;
			}
		});

		// the resource
		ResourceFactory resourceFactory = chooseResourceFactory(module.getResourceFactories(),
				settings.get("resource_factory"));
		ResourceContext resourceContext = new ResourceContext();
		out.println("resource: " + resourceFactory.getResourceName() + " ("
				+ resourceFactory.getResourceMetaData(resourceContext).getLabel() + ")");
		ResourceConfiguration resourceConfiguration = settings.fill(new ResourceConfiguration(), "resource.");
		Resource resource = resourceFactory.createResource(resourceConfiguration, resourceContext);
		OperationContext context = new OperationContext();
		String resourceName = settings.get("operation.resource");
		context.addResource((resourceName != null) ? resourceName : "resource", resource);

		try {
			int status = run(settings, module, resourceFactory, resourceConfiguration, resourceContext, context, out);
			// then.*: a later call on the same resource (e.g. after a session id login)
			SettingsReader then = settings.sub("then.");
			if (status == 0 && (then.get("operation_factory") != null || then.get("action") != null
					|| then.get("observer") != null)) {
				out.println("== then, on the same resource");
				status = run(then, module, resourceFactory, resourceConfiguration, resourceContext, context, out);
			}
			return status;
		} finally {
			resource.cleanup();
			resource.destroy();
		}
	}

	/**
	 * Runs the operation, or fires the action or observer, the settings give.
	 */
	private static int run(SettingsReader settings, AdapterModuleComponent module, ResourceFactory resourceFactory,
			ResourceConfiguration resourceConfiguration, ResourceContext resourceContext, OperationContext context,
			PrintStream out) throws Exception {
		String factoryClass = settings.get("operation_factory");
		boolean screen = settings.get("action") != null || settings.get("observer") != null;
		if (factoryClass == null) {
			if (!screen) {
				throw new IllegalArgumentException("Nothing to run: give operation_factory, action or observer.");
			}
			fire(resourceFactory.createResourceConfigurator(resourceConfiguration, resourceContext), settings, out);
			return 0;
		}
		OperationFactory factory = newOperationFactory(factoryClass, module);
		OperationConfiguration configuration = settings.fill(new OperationConfiguration(), "operation.");
		out.println("operation: " + factory.getOperationName() + " ("
				+ factory.getOperationMetaData(context).getLabel() + ")");
		if (screen) {
			fire(factory.createOperationConfigurator(configuration, context), settings, out);
			return 0;
		}
		OperationIO io = factory.createOperationIO(configuration, context);
		return execute(factory.createOperation(configuration, context), io, settings.getFile("input"), out);
	}

	private static ResourceFactory chooseResourceFactory(ResourceFactory[] factories, String choice) {
		if (choice == null) {
			return factories[0];
		}
		for (ResourceFactory factory : factories) {
			if (choice.equals(factory.getResourceName())) {
				return factory;
			}
		}
		return factories[Integer.parseInt(choice)];
	}

	/**
	 * Creates an operation factory by class name. A factory whose constructor takes the module's
	 * common settings file gets it as the module gives it: salesforcecommon.properties of the
	 * configuration folder.
	 */
	private static OperationFactory newOperationFactory(String className, AdapterModuleComponent module)
			throws Exception {
		Class<?> type = Class.forName(className);
		for (Constructor<?> constructor : type.getConstructors()) {
			if (constructor.getParameterTypes().length == 1) {
				Object properties = constructor.getParameterTypes()[0].getConstructor(ModuleContext.class, String.class)
						.newInstance(module.getContext(), "salesforcecommon.properties");
				return (OperationFactory) constructor.newInstance(properties);
			}
		}
		return (OperationFactory) type.newInstance();
	}

	/**
	 * Runs the operation with the input file under the name of the operation's input, and prints
	 * every output, or the failure's result and cause.
	 */
	private static int execute(Operation operation, OperationIO io, File inputFile, PrintStream out)
			throws Exception {
		Map<Object, Object> input = new HashMap<Object, Object>();
		for (IOItem item : io.getInputs()) {
			if (inputFile != null) {
				out.println("input " + item.getName() + " <- " + inputFile);
				input.put(item.getName(), new String(Files.readAllBytes(inputFile.toPath()), StandardCharsets.UTF_8));
			}
		}
		try {
			Map<?, ?> output = new LinkedHashMap<Object, Object>(operation.execute(input));
			out.println("== outputs");
			for (IOItem item : io.getOutputs()) {
				printValue(item.getName(), output.remove(item.getName()), out);
			}
			for (Map.Entry<?, ?> entry : output.entrySet()) {
				printValue(entry.getKey() + " (undeclared)", entry.getValue(), out);
			}
			return 0;
		} catch (OperationException e) {
			out.println("== OperationException, result:");
			if (e.getResult() != null) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) e.getResult()).entrySet()) {
					printValue(String.valueOf(entry.getKey()), entry.getValue(), out);
				}
			}
			out.println("cause:");
			if (e.getCause() != null) {
				e.getCause().printStackTrace(out);
			}
			return 1;
		} catch (RuntimeException e) {
			// what the operation refuses before it starts, e.g. on a connection that lacks it
			out.println("== " + e);
			return 1;
		} finally {
			operation.destroy();
		}
	}

	private static void printValue(String name, Object value, PrintStream out) {
		String text = String.valueOf(value);
		out.println(name + " =" + (text.indexOf('\n') >= 0 ? "\n" : " ") + text);
	}

	/**
	 * Fires the action or the observer the settings name on the configurator, and prints the
	 * dialog and the state of every parameter the call changed.
	 */
	private static void fire(Configurator configurator, SettingsReader settings, PrintStream out) throws Exception {
		String[] changed;
		String action = settings.get("action");
		if (action != null) {
			ParameterActionHandler handler = configurator.getActionHandler(action);
			if (handler == null) {
				throw new IllegalArgumentException("No action \"" + action + "\" on this screen.");
			}
			ParameterActionResponse response = handler.actionPerformed(settings.get("action_value"),
					configurator.getParameter(action), configurator);
			DialogResponse dialog = response.getActionResponse();
			if (dialog != null) {
				out.println("== dialog: status " + dialog.getStatus() + " (0 = success, 1 = failure)");
				out.println("title: " + dialog.getTitle());
				out.println("message: " + dialog.getMessage());
				if (dialog.getThrowable() != null) {
					out.print("throwable: ");
					dialog.getThrowable().printStackTrace(out);
				}
			}
			changed = response.getUpdatedParameterKeys();
		} else {
			String key = settings.get("observer");
			ParameterObserver observer = configurator.getObserver(key);
			if (observer == null) {
				throw new IllegalArgumentException("No observer of \"" + key + "\" on this screen.");
			}
			ParameterObject parameter = configurator.getParameter(key);
			if (settings.get("observer_value") != null) {
				((SimpleParameter) parameter).setNewValue(settings.get("observer_value"));
			}
			changed = observer.valueChanged(parameter, configurator);
		}
		out.println("== changed parameters");
		for (String key : (changed != null) ? changed : new String[0]) {
			printParameter(key, configurator.getParameter(key), out);
		}
	}

	private static void printParameter(String key, ParameterObject parameter, PrintStream out) {
		if (parameter == null) {
			out.println(key + ": (no such parameter)");
			return;
		}
		StringBuilder line = new StringBuilder(key).append(':');
		if (parameter instanceof SimpleParameter) {
			line.append(" value=").append(((SimpleParameter) parameter).getCurrentValue());
		} else if (parameter instanceof TableParameter) {
			line.append(" value=").append(Arrays.deepToString(((TableParameter) parameter).getNewValues()));
		}
		ConstraintBase constraint = parameter.getConstraint();
		line.append(" enabled=").append(constraint.isEnabled());
		line.append(" visible=").append(constraint.isVisible());
		if (constraint.getItems() != null) {
			line.append(" items=[");
			for (Item item : constraint.getItems()) {
				line.append(' ').append(item.getValue()).append('=').append(item.getLabel());
			}
			line.append(" ]");
		}
		if (constraint instanceof InformationConstraint) {
			line.append(" message=").append(((InformationConstraint) constraint).getMessage());
		} else if (constraint instanceof TextPreviewerConstraint) {
			line.append(" file=").append(((TextPreviewerConstraint) constraint).getFilePath());
			line.append(" charset=").append(((TextPreviewerConstraint) constraint).getCurrentCharset());
		} else if (constraint instanceof SalesforceConstraint) {
			SalesforceConstraint salesforce = (SalesforceConstraint) constraint;
			Object tables = salesforce.getSObjectsMap();
			line.append(" tables=").append((tables instanceof Map) ? ((Map<?, ?>) tables).keySet() : tables);
			line.append(" table=").append(salesforce.getSObjectStructureSerializeString());
			line.append(" current_fields=").append(Arrays.toString(salesforce.getCurrentApiFields()));
		}
		if (parameter instanceof SimpleParameter && ((SimpleParameter) parameter).getVerifier() != null) {
			// a check the host runs before it saves the settings (e.g. a table the job can't use)
			line.append(" verifier=set");
		}
		out.println(line);
	}
}
