/*
 * Hilt entry point marker installed in the service component, with ForceLandscapeService recorded
 * as its originating class; it declares no methods.
 */
package app.norririx.control;

import com.fenvevia.norririx.service.ForceLandscapeService;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = ForceLandscapeService.class)
@GeneratedEntryPoint
public interface ForceLandscapeEntryPoint {}
