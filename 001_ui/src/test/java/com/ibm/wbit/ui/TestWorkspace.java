package com.ibm.wbit.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.rules.TemporaryFolder;

import com.ibm.wbit.ui.internal.actions.ModifyModulesAction;

/**
 * A workspace in a temporary folder, made the current one.
 */
public class TestWorkspace extends TemporaryFolder {

	protected void before() throws Throwable {
		super.before();
		System.setProperty("workspace.root", getRoot().getPath());
	}

	/** Copies the sample workspace of stubs/ into this one. */
	public void sample() throws IOException {
		final Path from = Paths.get("../stubs/workspace");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path to = getRoot().toPath().resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(to);
				} else {
					Files.copy(file, to);
				}
			}
		}
	}

	/** Writes the project's .project with one nature and its references. */
	public IProject project(String name, String nature, String... references) throws IOException {
		write(name + "/.project", new String(ModifyModulesAction.projectDescription(name, new String[] { nature }, references).readAllBytes(), StandardCharsets.UTF_8));
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/** Writes the file below the workspace folder. */
	public void write(String path, String content) throws IOException {
		File file = new File(getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Writes an SCA import of the module bound to an export of another module. */
	public void scaImport(String module, String name, String targetModule, String export) throws IOException {
		write(module + "/" + name + ".import", "<import><binding type='sca' module='" + targetModule + "' export='" + export + "'/></import>");
	}
}
