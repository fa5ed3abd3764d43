package com.as.report;

import java.io.IOException;
import java.io.InputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Turns a report template (a .rep file holding JRXML) into a compiled JasperReport ready to fill.
 */
public class ReportCompiler {

    /**
     * Reads the JRXML from the stream, closes the stream, and compiles the design. A null stream
     * (a template that was not found) throws a JRException.
     */
    public JasperReport compile(InputStream template) throws JRException {
        if (template == null) {
            throw new JRException("Report template not found");
        }
        JasperDesign design;
        try (InputStream in = template) {
            design = JRXmlLoader.load(in);
        } catch (IOException ex) {
            throw new JRException("Could not read the report template", ex);
        }
        return JasperCompileManager.compileReport(design);
    }

    /**
     * Same as compile.
     */
    public JasperReport load(InputStream template) throws JRException {
        return compile(template);
    }

    /**
     * Same as compile.
     */
    public JasperReport loadReport(InputStream template) throws JRException {
        return compile(template);
    }

    /**
     * Compiles the template at the classpath path, e.g. "/com/as/report/objects/GST3B.rep".
     */
    public JasperReport loadResource(String path) throws JRException {
        InputStream template = ReportCompiler.class.getResourceAsStream(path);
        if (template == null) {
            throw new JRException("Report template not found: " + path);
        }
        return compile(template);
    }
}
