/*
 * Checks the module report against parent projects built in memory. `project` builds bare
 * `MavenProject` instances, and `report` puts one into the report's private `mavenProject` field
 * by reflection. Each test then drives the report through either `generate` with a site renderer
 * sink or `canGenerateReport`. The rendering test reads the sink's title and body and looks for
 * HTML fragments in the body.
 */
package org.zendemex.maven.modulereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.apache.maven.doxia.module.xhtml.decoration.render.RenderingContext;
import org.apache.maven.doxia.siterenderer.sink.SiteRendererSink;
import org.apache.maven.model.Model;
import org.apache.maven.project.MavenProject;
import org.junit.Test;

public class ModuleReportTest {

    private static MavenProject project(String artifactId, String name, String description, String url) {
        MavenProject project = new MavenProject(new Model());
        project.setArtifactId(artifactId);
        project.setName(name);
        project.setDescription(description);
        project.setUrl(url);
        return project;
    }

    /** Sets the project as Maven injects it, into the private field. */
    private static ModuleReport report(MavenProject project) throws Exception {
        ModuleReport report = new ModuleReport();
        // `getDeclaredField` finds only fields declared on `ModuleReport` itself, not inherited
        // ones; `setAccessible` lifts the private access check so the value can be written.
        Field field = ModuleReport.class.getDeclaredField("mavenProject");
        field.setAccessible(true);
        field.set(report, project);
        return report;
    }

    @Test
    public void listsEachCollectedModule() throws Exception {
        MavenProject shop = project("shop", "Shop", null, null);
        shop.getModel().addModule("api");
        shop.getModel().addModule("web");
        // The expected table rows come from these collected projects, with their names,
        // descriptions and URLs, while `addModule` only records the module names on the parent's
        // model.
        shop.setCollectedProjects(Arrays.asList(
            project("api", "Shop API", "The service", "http://example.com/api"),
            project("web", "Shop Web", "The pages", "http://example.com/web")));

        // The sink that the site renderer hands to a report.
        SiteRendererSink sink = new SiteRendererSink(new RenderingContext(new File("."), "modules.html"));
        report(shop).generate(sink, Locale.ENGLISH);

        assertEquals("Shop modules", sink.getTitle());
        // Whitespace between tags is dropped so the fragment checks do not depend on how the sink
        // breaks and indents markup; for example `</td>`, a newline, spaces and `<td>` become
        // `</td><td>`.
        String body = sink.getBody().replaceAll(">\\s+<", "><");
        assertTrue(body.contains("<th>Artifact</th><th>Name</th><th>Description</th>"));
        // Each expected row links the artifact id to that project's URL, then shows the name and
        // description in their own cells.
        assertTrue(body.contains("<td><a class=\"externalLink\" href=\"http://example.com/api\">api</a></td>"
            + "<td>Shop API</td><td>The service</td>"));
        assertTrue(body.contains("<td><a class=\"externalLink\" href=\"http://example.com/web\">web</a></td>"
            + "<td>Shop Web</td><td>The pages</td>"));
    }

    @Test
    public void noPageForAProjectWithoutModules() throws Exception {
        // A project with no declared modules and no collected projects gives false, so no modules
        // page is produced for it.
        assertFalse(report(project("single", "Single", null, null)).canGenerateReport());
    }
}
