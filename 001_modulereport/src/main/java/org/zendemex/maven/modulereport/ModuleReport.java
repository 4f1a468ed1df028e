/*
 * Builds a Maven site report page named "modules" that lists the projects collected under the
 * current one as a table of artifact, name and description. Maven fills the output directory, site
 * renderer and project fields. The reporting base class calls executeReport with a sink, which
 * hands the collected projects to the nested ModuleRenderer and renders them. The page is produced
 * only when canGenerateReport finds at least one declared module.
 */
package org.zendemex.maven.modulereport;

import java.util.List;
import java.util.Locale;

import org.apache.maven.doxia.sink.Sink;
import org.apache.maven.doxia.siterenderer.Renderer;
import org.apache.maven.project.MavenProject;
import org.apache.maven.reporting.AbstractMavenReport;
import org.apache.maven.reporting.AbstractMavenReportRenderer;
import org.apache.maven.reporting.MavenReport;
import org.apache.maven.reporting.MavenReportException;

/**
 * ModuleReport 
 *
 * @goal  module-report
 */
public class ModuleReport extends AbstractMavenReport {
    /**
     * location of the file.
     *
     * @parameter  default-value="${project.build.directory}/generated-site"
     * @required
     */
    private String outputDirectory;

    /**
     * @component
     */
    private Renderer siteRenderer;
    
    /**
     * The current maven project.
     *
     * @parameter default-value="${project}"
     */
    private MavenProject mavenProject;
    
    
    protected Renderer getSiteRenderer() {
		return siteRenderer;
	}

	/* (non-Javadoc)
     * @see org.apache.maven.reporting.AbstractMavenReport#getOutputDirectory()
     */
    protected String getOutputDirectory() {
        return outputDirectory;
    }
    /* (non-Javadoc)
     * @see org.apache.maven.reporting.AbstractMavenReport#getProject()
     */
    protected MavenProject getProject() {
		return mavenProject;
	}

	/* (non-Javadoc)
     * @see org.apache.maven.reporting.MavenReport#getCategoryName()
     */
    public String getCategoryName() {
        return MavenReport.CATEGORY_PROJECT_REPORTS;
    }

    /* (non-Javadoc)
     * @see org.apache.maven.reporting.AbstractMavenReport#executeReport(java.util.Locale)
     */
    protected void executeReport(Locale locale) throws MavenReportException {
    	System.out.println("Excecuting Module Report with modules "+mavenProject.getModules());
        if ( canGenerateReport() ) {
 
            // The collected projects are MavenProject instances gathered beneath this project, and
            // renderBody casts each element back to that type.
            List modules = mavenProject.getCollectedProjects();

            ModuleReport.ModuleRenderer renderer =
                new ModuleRenderer( getSink(), modules);
            // The title is set before render(), because the base renderer writes getTitle() into
            // the page head.
            renderer.setTitle(mavenProject.getName()+" modules");
            
            renderer.render();
        } 
    } 

 
    public boolean canGenerateReport() {
        // Returns true only for a non-null project whose declared module list is non-empty; a
        // project with an empty module list gets no page.
        if(mavenProject!=null) {
        		List moduleList = mavenProject.getModules();
        		return (moduleList != null && moduleList.size() > 0);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see org.apache.maven.reporting.MavenReport#getOutputName()
     */
    public String getOutputName() {
        return "modules"; 
    }

    /* (non-Javadoc)
     * @see org.apache.maven.reporting.MavenReport#getName(java.util.Locale)
     */
    public String getName( Locale locale ) {
        return "Module List"; 
    }

    /* (non-Javadoc)
     * @see org.apache.maven.reporting.MavenReport#getDescription(java.util.Locale)
     */
    public String getDescription( Locale locale ) {
        return "The list of Modules"; 
    }
 
    /**
     * Holds the module list and title that render() draws on; the base render() handles the page
     * head and calls renderBody for the content.
     */
    static class ModuleRenderer
        extends AbstractMavenReportRenderer {
        List modules;
        String title;
 
        public ModuleRenderer(Sink sink, List modules) {
            super(sink);
 
            this.modules = modules;
        }

        public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		protected void renderBody() {
         	startSection("Modules");

			startTable();

				tableHeader(new String[] {"Artifact", "Name", "Description" });
				
	          // Each element is cast to MavenProject, so an element of any other type throws
	          // ClassCastException.
	          for (int i = 0; i < modules.size(); i++)
	          {
	          		MavenProject mp = (MavenProject)modules.get(i);
	          		
	          		// The row is opened and closed on the sink itself so that the three cells
	          		// below share one row.
	          		sink.tableRow();
	          		
	          			// The artifact id is the link text, pointing at the module's own URL.
	          			tableCell(createLinkPatternedText(mp.getArtifactId(), mp.getUrl()));
	          			tableCell(mp.getName());
	          			tableCell(mp.getDescription());
	          		
	          		sink.tableRow_();
	          }

			// The table and section close in reverse order of opening, which keeps the sink's
			// nesting balanced.
			endTable();
          	
            endSection();
        }
        

    }
}
